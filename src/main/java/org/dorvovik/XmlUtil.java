/*
 * String helpers for XML. replacePlaceholders substitutes ${name} tokens from a map, using the
 * mutable static delimiters. escape masks markup characters and can keep, decode or renumber
 * numeric references, named entities and the five standard entities. The shared entities table
 * drives both escape and needsEscape. The rest are small checks and trimming, prefix and name
 * helpers.
 */
package org.dorvovik;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Утилитный класс для работы с XML.
 */
public class XmlUtil {

    /** Начало имени placeholder-а в любом строковом значении */
    public static String placeholderStart = "${";

    /** Конец имени placeholder-а в любом строковом значении */
    public static String placeholderEnd = "}";

    /**
     * Стандартные сущности.
     */
    public static final Map entities = new HashMap();
    static {
        // Keys are boxed Character objects, so lookups must use Character.valueOf as needsEscape
        // does. The map is a HashMap with no fixed order, but no entity string is a prefix of
        // another, so escape's prefix scan matches the same way in any order.
        entities.put(Character.valueOf('&'), "&amp;");
        entities.put(Character.valueOf('<'), "&lt;");
        entities.put(Character.valueOf('>'), "&gt;");
        entities.put(Character.valueOf('"'), "&quot;");
        entities.put(Character.valueOf('\''), "&apos;");
    }

    /**
     * Удаляет из строки начальные пробельные символы.
     *
     * @param string Исходная строка.
     */
    public static String trimLeading(String string) {
        if (string == null) {
            return null;
        }

        int startIndex = 0;
        int stringLength = string.length();

        // Example: "  ab " stops at index 2 and yields "ab ".
        while (startIndex < stringLength && Character.isWhitespace(string.charAt(startIndex))) {
            startIndex++;
        }
        // An all-whitespace or empty input returns "".
        return startIndex >= stringLength ? "" : string.substring(startIndex);
    }

    /**
     * Заменяет все вхождения ${placeholder} на значение из соответствующей мапы.
     *
     * @param string Исходная строка.
     * @param properties Набор значений, на которые производится замена в составе имени placeholder-а.
     */
    public static String replacePlaceholders(String string, Map properties) {
        if (string == null) {
            return null;
        }

        StringBuilder replaced = new StringBuilder();

        // Index of the last character already consumed, so previousIndex + 1 is where the next
        // literal copy starts; -1 makes the first copy begin at 0.
        int previousIndex = -1;
        int placeholderStartIndex = string.indexOf(placeholderStart);
        while (placeholderStartIndex >= 0 && placeholderStartIndex < string.length()) {
            replaced.append(string.substring(previousIndex + 1, placeholderStartIndex));

            int placeholderEndIndex = string.indexOf(placeholderEnd, placeholderStartIndex);
            // Unterminated placeholder: previousIndex is set so the final append copies everything
            // from "${" onward verbatim. Example: "a${b" returns "a${b".
            if (placeholderEndIndex < 0) {
                previousIndex = placeholderStartIndex - 1;
                break;
            }
            // With the default delimiters the end delimiter cannot sit at the start index, so this
            // holds whenever an end was found.
            if (placeholderEndIndex > placeholderStartIndex) {
                String key = string.substring(
                        placeholderStartIndex + placeholderStart.length(),
                        placeholderEndIndex
                );

                // The key is lower-cased before lookup, so map keys must be lower-case. A null map
                // or a missing key inserts nothing. Trace: "Hi ${Name}!" with name=Bob gives start
                // 3, end 9, key "name", result "Hi Bob!".
                Object value = properties != null ? properties.get(key.toLowerCase()) : "";
                replaced.append(value == null ? "" : value.toString());
            }

            // Searches again after the end delimiter; Math.max guarantees the search moves past
            // the current start, so the loop always advances.
            placeholderStartIndex = string.indexOf(
                    placeholderStart,
                    Math.max(placeholderEndIndex + placeholderEnd.length(), placeholderStartIndex + 1)
            );

            // The next literal copy resumes just after the closing delimiter.
            previousIndex = placeholderEndIndex;
        }

        // Appends whatever follows the last placeholder, or the whole string when there was none.
        replaced.append(string.substring(previousIndex + 1));

        return replaced.toString();
    }

    /**
     * Маскирует специальные символы XML в строке.
     *
     * Числовые ссылки вида <code>&#...;</code> и <code>&#x...;</code> сохраняются
     * или заменяются самим символом, если это разрешено настройками.
     * Именованные сущности и стандартные сущности (см. {@link #entities})
     * обрабатываются в соответствии с настройками.
     *
     * @param string Исходная строка.
     * @param parser Настройки маскирования.
     * @param decode Если <code>true</code>, стандартные сущности заменяются самими символами.
     * @return Замаскированная строка или <code>null</code>, если исходная строка <code>null</code>.
     */
    public static String escape(String string, EscapeOptions parser, boolean decode) {

        // Options are read before the null check, so parser must be non-null even when string is
        // null.
        boolean beautify = parser.isAdvancedEscape();
        boolean numMacros = parser.isOutputUnicodeChars();

        boolean translateEntities = parser.isTranslateEntities();

        if (string == null) {
            return null;
        }

        int length = string.length();
        StringBuilder escaped = new StringBuilder(length);

        for (int i = 0; i < length; i++) {

            char ch = string.charAt(i);

            // Обработка ampersand
            if (ch == '&') {
                // Числовая ссылка вида "&#x..." или "&#..."
                if ((beautify || numMacros) && i < length - 2 && string.charAt(i + 1) == '#') {

                    // Either 'x' or 'X' selects hexadecimal.
                    boolean hex = Character.toLowerCase(string.charAt(i + 2)) == 'x';

                    int k = i + (hex ? 3 : 2);
                    int radix = hex ? 16 : 10;
                    String numStr = "";
                    // Collects digits while the accumulated text still parses in the radix. On ';'
                    // k stays on it, so the reference is consumed. On any other character k is
                    // stepped back, so after i = k the outer loop's increment resumes at that
                    // character.
                    for (; k < length; k++) {
                        char chk = string.charAt(k);
                        if (chk == ';') {
                            break;
                        }
                        if (isParsableInt(numStr + chk, radix)) {
                            numStr += chk;
                        } else {
                            k--;
                            break;
                        }
                    }

                    // Example: "&#65;" gives 'A', written as "A" with Unicode output, otherwise
                    // kept as "&#65;". "&#x26;" decodes to '&', which needs escaping, so the
                    // reference is kept either way.
                    if (isParsableInt(numStr, radix)) {
                        int codePoint = Integer.parseInt(numStr, radix);
                        // The cast keeps only the low 16 bits and is used only in the branch for
                        // code points up to 0xFFFF.
                        ch = (char) codePoint;
                        String reference = "&#" + (hex ? "x" : "") + numStr + ";";

                        // Недопустимые в XML символы отбрасываются
                        if (codePoint > 0xFFFF) {
                            if (codePoint <= 0x10FFFF) {
                                // Supplementary code points become a surrogate pair via
                                // Character.toChars when Unicode output is on.
                                escaped.append(numMacros ? new String(Character.toChars(codePoint)) : reference);
                            }
                        } else if (isValidXmlChar(ch)) {
                            if (!needsEscape(ch)) {
                                escaped.append(numMacros ? String.valueOf(ch) : reference);
                            } else {
                                escaped.append(reference);
                            }
                        }

                    } else {
                        // No digits were read, as in "&#;". Only the '&' is escaped and k is
                        // reset, so the rest is processed as ordinary text: "&#;" becomes
                        // "&amp;#;".
                        escaped.append("&amp;");
                        k = i;
                    }

                    i = k;
                    continue;
                }

                // Именованная сущность
                if (translateEntities) {
                    // The window holds at most the '&', the longest entity name and the ';',
                    // clamped to the end of the string.
                    String suit = string.substring(i, Math.min(NamedEntity.maxNameLength() + 2, length - i) + i);
                    int end = suit.indexOf(';');
                    // The text between '&' and the first ';' in the window is looked up as an
                    // entity name; unknown names fall through to the following branches.
                    if (end > 0) {
                        String unitStr = suit.substring(1, end);
                        NamedEntity unit = NamedEntity.forName(unitStr);
                        if (unit != null) {
                            escaped.append(parser.isEntitiesAsNumeric() ? unit.getNumericReference() : Character.valueOf(unit.getChar()));
                            // Moves i onto the ';', and the loop increment then steps past it.
                            i += unitStr.length() + 1;
                            continue;
                        }
                    }
                }

                // An existing standard entity is decoded to its character, renumbered or copied as
                // is. A lone '&' is escaped. Example: "&lt;" gives "<" with decode, or "&#60;"
                // with numeric references.
                if (beautify) {
                    String suit = string.substring(i);

                    boolean escapeApplied = false;
                    for (Iterator iterator = entities.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String entityValue = (String) entry.getValue();
                        if (suit.startsWith(entityValue)) {
                            escaped.append(decode ?
                                    entry.getKey() :
                                    (parser.numericReferences ?
                                            "&#" + (int) ((Character) entry.getKey()).charValue() + ";" :
                                            entityValue
                                    )
                            );

                            escapeApplied = true;
                            // Leaves i on the entity's last character so the loop increment moves
                            // past it.
                            i += entityValue.length() - 1;
                            break;
                        }
                    }
                    if (!escapeApplied) {
                        escaped.append(
                                decode ? "&" : (parser.numericReferences ? "&#38;" : (String) entities.get(Character.valueOf('&')))
                        );
                    }

                    continue;
                }

                // Without advanced escaping every '&' is escaped, including existing entities:
                // "&lt;" becomes "&amp;lt;".
                escaped.append("&amp;");

            } else if (needsEscape(ch)) {
                // Numeric references take precedence over decode. For '<' this gives "&#60;", "<"
                // with decode, or "&lt;".
                escaped.append(
                    parser.numericReferences ?
                        "&#" + (int) ch + ";" :
                        decode ? ch : (String) entities.get(Character.valueOf(ch))
                );
            } else {
                escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    /**
     * Проверяет, удовлетворяет ли переданный символ требованиям w3c к XML.
     */
    public static boolean isValidXmlChar(char c) {
        // Rejects control characters below 0x20 other than tab, LF and CR. It also rejects
        // surrogates D800–DFFF and the values FFFE and FFFF.
        return (c >= 0x20 && c <= 0xD7FF) ||
                (c == 0x9) || (c == 0xA) || (c == 0xD) ||
                (c >= 0xE000 && c <= 0xFFFD) ||
                (c >= 0x10000 && c <= 0x10FFFF);
    }

    /**
     * Проверяет, равен ли объект <code>null</code> или состоит ли его строковое
     * представление только из пробельных символов.
     */
    public static boolean isEmpty(Object string) {
        // String.trim strips characters up to U+0020, so "  " counts as empty.
        return string == null || "".equals(string.toString().trim());
    }

    /**
     * True exactly when Integer.parseInt accepts the text. An empty string or a value beyond the
     * int range gives false, and a leading sign is accepted.
     */
    public static boolean isParsableInt(String val, int radix) {
        boolean parsable = false;
        try {
            Integer.parseInt(val, radix);
            parsable = true;
        } catch (NumberFormatException nfe) {
            // Ничего не делаем
        }
        return parsable;
    }

    /**
     * Удаляет из строки завершающие пробельные символы.
     *
     * @param string Исходная строка.
     */
    public static String trimTrailing(String string) {
        if (string == null) {
            return null;
        }

        int endIndex = string.length();
        // Example: " ab  " stops at endIndex 3 and yields " ab"; all-whitespace input gives "".
        while (endIndex > 0 && Character.isWhitespace(string.charAt(endIndex - 1))) {
            endIndex--;
        }
        return endIndex <= 0 ? "" : string.substring(0, endIndex);
    }

    /**
     * Проверяет, нужно ли маскировать данный символ.
     */
    public static boolean needsEscape(char c) {
        return entities.containsKey(Character.valueOf(c));
    }

    /**
     * Извлекает префикс узла.
     */
    public static String getPrefix(String string) {
        // "xs:element" gives "xs". With no colon, or a colon at index 0, it returns null. The
        // input must be non-null.
        int prefixSeparatorIndex = string.indexOf(':');
        return prefixSeparatorIndex > 0 ? string.substring(0, prefixSeparatorIndex) : null;
    }

    /**
     * True only for these four punctuation characters, not for letters or digits.
     */
    public static boolean isNameChar(char ch) {
        return (':' == ch || '.' == ch || '-' == ch || '_' == ch);
    }

    public static String stripPrefix(String uri) {
        int index = uri.indexOf(':');
        // "a:b" gives "b". A colon at index 0 or as the last character leaves the input unchanged:
        // ":b" stays ":b", "a:" stays "a:".
        return (index > 0 && index < uri.length() - 1) ? uri.substring(index + 1) : uri;
    }
}
