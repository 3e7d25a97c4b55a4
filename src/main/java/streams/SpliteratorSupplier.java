package streams;

import java.util.Spliterator;
import java.util.function.Supplier;

/**
 * Supplies the spliterator a stream is built on lazily (StreamSupport.stream with a supplier).
 */
public interface SpliteratorSupplier extends Supplier<Spliterator<Object>> {
}
