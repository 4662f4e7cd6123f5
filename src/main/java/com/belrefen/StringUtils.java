/*
 * Static helpers for strings and Gson JSON trees: random strings from a chosen alphabet, null-safe
 * comparisons, dotted-path lookup in a JsonElement, {{placeholder}} rendering, and conversion
 * between a string list and its JSON array text. renderTemplate resolves each placeholder through
 * getElementByPath, so the two share one path syntax. The JSON helpers catch every exception, pass
 * it to Logger.logException and return a fallback instead of throwing: null, the unchanged
 * template, an empty list or "[]".
 */
package com.belrefen;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// static string helper methods
class StringUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    // character set used by randomString
    static enum Mode {
        ALPHA,
        ALPHANUMERIC,
        NUMERIC
    }

    // alphanumeric, numeric, and alpha mode string generator routine
    static String randomString(int count, Mode mode) {

        StringBuilder builder = new StringBuilder();

        String alphabet = "";

        switch (mode) {

            case ALPHA:
                alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
                break;

            case ALPHANUMERIC:
                alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
                break;

            case NUMERIC:
                alphabet = "1234567890";
                break;

            default:
                break;
        }

        Random random = new Random();

        int alphabetLength = alphabet.length();

        // Each of the count characters is drawn independently from the alphabet, so NUMERIC with
        // count 4 gives four characters from "1234567890"; a count of 0 or less returns "".
        for (int index = 0; index < count; index++) {
            builder.append(alphabet.charAt(random.nextInt(alphabetLength)));
        }

        return builder.toString();
    }

    static boolean isNullOrEmpty(String value) {
        return (value == null || value.length() == 0);
    }

    // returns a json element specified by a property path
    static JsonElement getElementByPath(String elementPath, JsonElement element) {

        JsonElement result = null;

        try {
            // For a segment "items[2]", group 1 is "items" and group 2 is "2"; the lazy group 1
            // and the $ anchor make "a[1][2]" look up the key "a[1]" with index 2.
            Pattern arrayItemPattern = Pattern.compile("(.*?)\\[([0-9]*?)\\]$");

            // For example, "user.items[2].name" visits the member user, then element 2 of its
            // items array, then that element's name member.
            String[] pathParts = elementPath.split("\\.");

            JsonElement token = element;

            for (String pathPart : pathParts) {

                Matcher matcher = arrayItemPattern.matcher(pathPart);

                if (matcher.find()) {

                    String key = matcher.group(1);
                    // An empty index as in "items[]" makes parseInt throw, and an index past the
                    // array's end makes get throw; the catch turns both into a null result.
                    int index = Integer.parseInt(matcher.group(2), 10);

                    JsonArray jsonArray = token.getAsJsonObject().get(key).getAsJsonArray();
                    token = jsonArray.get(index);

                } else {

                    // A missing member gives null: on the last segment null is returned quietly,
                    // otherwise the next getAsJsonObject throws and the catch logs it and returns
                    // null.
                    token = token.getAsJsonObject().get(pathPart);
                }
            }

            result = token;

        } catch (Exception e) {
            Logger.logException(e);
        }

        return result;
    }

    // simple template render routine: {{property}}, {{property.propertyChild}} or {{property|default}}
    static String renderTemplate(String template, JsonElement model) {

        String result;

        try {
            // Group 1 is the path up to the first pipe or closing braces, and group 2 is the
            // optional default after one or more pipes; both are trimmed, so "{{ user.name ||
            // guest }}" resolves "user.name" and falls back to "guest".
            Pattern pattern = Pattern.compile("\\{\\{(.*?)(?:\\|+(.*?))?\\}\\}");

            StringBuffer buffer = new StringBuffer();

            Matcher matcher = pattern.matcher(template);

            while (matcher.find()) {

                JsonElement token = getElementByPath(matcher.group(1).trim(), model);

                if (token != null) {
                    // quoteReplacement keeps $ and \ in values literal. getAsString throws on an
                    // object, a JSON null or an array that does not hold exactly one element, and
                    // the catch then returns the whole template unrendered.
                    matcher.appendReplacement(buffer, Matcher.quoteReplacement(token.getAsString()));
                } else {
                    // has default been supplied?
                    if (matcher.group(2) != null) {
                        matcher.appendReplacement(buffer, Matcher.quoteReplacement(matcher.group(2).trim()));
                    } else {
                        // Without a default an unresolved placeholder becomes empty, so "Hi
                        // {{x}}!" with no x renders "Hi !".
                        matcher.appendReplacement(buffer, "");
                    }
                }
            }

            matcher.appendTail(buffer);

            result = buffer.toString();

        } catch (Exception e) {
            Logger.logException(e);
            result = template;
        }

        return result;
    }

    static boolean isEqualNullSafe(String s1, String s2)
    {
        // handle the case that both are null to prevent NPE
        if(s1 == null && s2 == null)
        {
            return true;
        }
        else if(s1 == null || s2 == null)
        {
            return false;
        }

        // compareTo returns 0 exactly when both strings hold the same characters.
        return s1.compareTo(s2) == 0;
    }

    static boolean isEqualIgnoreCase(String s1, String s2)
    {
        // handle the case that both are null to prevent NPE
        if(s1 == null && s2 == null)
        {
            return true;
        }
        else if(s1 == null || s2 == null)
        {
            return false;
        }

        // Case is folded character by character, so "Abc" and "aBC" compare equal.
        return s1.compareToIgnoreCase(s2) == 0;
    }

    static ArrayList<String> parseStringList(final String stringRepresentation) {
        ArrayList<String> result;
        try {
            // Gson returns null for null, empty or "null" input; that reads as an empty list, as a
            // new Campaign's lists start. Only malformed JSON reaches the catch.
            result = new Gson().fromJson(stringRepresentation, new TypeToken<ArrayList<String>>(){}.getType());
            if (result == null) result = new ArrayList<>();
        } catch (Exception e) {
            Logger.logException(e);
            result = new ArrayList<>();
        }
        return result;
    }

    static String stringListToJson(ArrayList<String> list) {
        String result;
        try {
            // A null list serializes to "null", which parseStringList reads back as an empty list.
            result = new Gson().toJson(list, new TypeToken<ArrayList<String>>(){}.getType());
        } catch (Exception e) {
            Logger.logException(e);
            result = "[]";
        }
        return result;
    }
}
