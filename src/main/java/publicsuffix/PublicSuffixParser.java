package publicsuffix;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.ArrayDeque;

/**
 * Decodes an encoded rule list into a flat map from full name to PublicSuffixType, walking nested
 * sub rules recursively.
 */
@GwtCompatible
public final class PublicSuffixParser
{
	/** Joins the reversed parts of a domain name with an empty string. */
	public static final Joiner joiner = Joiner.on("");
	
	/**
	 * Parse some rules from the content starting at position. When a rule ends, store it in the Map
	 * data with the parsed PublicSuffixType found.
	 *
	 * @param line Parts of the name parsed so far.
	 * @param content Encoded rules.
	 * @param position Position to read forward from.
	 * @param data Map into which to put the data found.
	 *
	 * @return How much have been parsed.
	 */
	public static int parseRules(ArrayDeque<CharSequence> line, String content, int position, ImmutableMap.Builder<String, PublicSuffixType> data)
	{
		// Kept so the return value counts every character consumed here, including the terminator
		// and all nested sub rules.
		int initialPosition = position;
		int length = content.length();
		char c = 0;
		
		while(position < length) {
			c = content.charAt(position);
			// Let's find out if we reached a "special" character, and we should break out of here.
			if(c == '&' || c == '?' || c == '!' || c == ':' || c == ',') break;
			++position;
		}
		
		// Reverse the string, and append it to the line.
		line.push((new StringBuilder(content.subSequence(initialPosition, position)).reverse()));
		
		// '&' stores nothing and only opens sub rules; '!' and ':' store a rule and then also
		// descend into sub rules.
		if(c == '!' || c == '?' || c == ':' || c == ',') {
			// '!', '?', ':' and ',' mean it's time to put the line in the structure.
			// Dump the line in the Map.
			String reversed = joiner.join(line);
			// Parts come out innermost first, each already reversed. For example, "ab" then the
			// sub part "cd" give "dcba". An empty join is skipped.
			if(reversed.length() > 0) data.put(reversed, PublicSuffixType.fromCode(c));
		}
		
		// Steps past the terminator character.
		++position;
		
		// '?' means the end of a rule.
		// ',' means the end of a rule (like '?'), and the end of a list of rules.
		if(c != '?' && c != ',') {
			while(position < length) {
				position += parseRules(line, content, position, data);
				// Similar to the check above, but for sub rules.
				if(content.charAt(position) == '?' || content.charAt(position) == ',') {
					++position;
					break;
				}
			}
		}
		// Restores the parent prefix so each sibling rule starts from the same parts.
		line.pop();
		
		return position - initialPosition;
	}
	
	/**
	 * Parse the encoded public suffix rules.
	 *
	 * @param content Content that stores the data.
	 *
	 * @return Map of data about rules.
	 */
	public static ImmutableMap<String, PublicSuffixType> parse(String content)
	{
		ImmutableMap.Builder<String, PublicSuffixType> data = ImmutableMap.builder();
		int length = content.length();
		int position = 0;
		while(position < length) {
			// Every top-level rule starts from an empty prefix.
			ArrayDeque<CharSequence> line = Queues.newArrayDeque();
			// Try to parse the line.
			position += parseRules(line, content, position, data);
		}
		return data.build();
	}
}
