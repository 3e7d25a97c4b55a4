/*
 * An immutable value class implementing the datatransport Event, with an optional integer code, a
 * required payload and a required priority. The constructor rejects a null payload or priority
 * with NullPointerException, so equals and hashCode use them without null checks. The code may be
 * null and is compared null-safely. Equality matches any Event with equal values, not only another
 * AutoEvent.
 */
package event;

import androidx.annotation.Nullable;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;

public final class AutoEvent<T> extends Event<T>
{
    public final Integer code;
    public final Priority priority;
    public final T payload;
    
    public AutoEvent(@Nullable Integer code, T payload, Priority priority)
	{
        super();
        this.code = code;
        if(payload == null)
		{
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        if(priority == null)
		{
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }
    
    @Override
    public final boolean equals(Object obj)
	{
        boolean equal;
        if(obj == this)
		{
            return true;
        }
        // Fields are compared through the Event getters, so an AutoEvent can equal a different
        // Event implementation that holds the same values.
        if(!(obj instanceof Event))
		{
            return false;
        }
        Event event = (Event)obj;
        // A null code matches only a null code; otherwise equals is used.
        if(this.code == null)
		{
            if(event.getCode() != null)
			{
                equal = false;
            }
			else
			{
                equal = true;
            }
        }
		else
		{
            equal = this.code.equals(event.getCode());
        }
        if(!equal || !this.payload.equals(event.getPayload()) || !this.priority.equals(event.getPriority()))
		{
            equal = false;
        }
        else
		{
            equal = true;
        }
        return equal;
    }
    
    @Override
    @Nullable
    public final Integer getCode()
	{
        return this.code;
    }
    
    @Override
    public final T getPayload()
	{
        return this.payload;
    }
    
    @Override
    public final Priority getPriority()
	{
        return this.priority;
    }
    
    @Override
    public final int hashCode()
	{
        int codeHash;
        if(this.code == null)
		{
            codeHash = 0;
        }
		else
		{
            codeHash = this.code.hashCode();
        }
        // Each field is XORed in and then multiplied by 1000003, so field order matters; a null
        // code counts as 0, giving 0 ^ 1000003 = 1000003 before the first multiplication. Products
        // wrap on int overflow. Equal objects give equal hashes because the same three fields feed
        // both equals and this method.
        return (((codeHash ^ 1000003) * 1000003 ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode());
    }
    
    @Override
    public final String toString()
	{
        return "Event{code=" + this.code + ", payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
