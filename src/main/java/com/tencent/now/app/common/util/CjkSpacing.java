/*
 * Breaks long runs of CJK characters with zero-width spaces so text can wrap inside them.
 * spaceCjkText scans the string once and splits it into blocks at whitespace and wherever a
 * character does not continue a CJK run. Blocks longer than MIN_CJK_COUNT chars are rewritten
 * through appendSpacedRange, and isCjkCodePoint classifies each character. The builder is created
 * only when some block qualifies; otherwise the input instance itself is returned.
 */
package com.tencent.now.app.common.util;

public class CjkSpacing {

    /**
     * Counted in chars, so a surrogate pair counts twice. Strings of this length or shorter are
     * returned unchanged, and a block must be strictly longer than this to be spaced.
     */
    private static final int MIN_CJK_COUNT = 6;

    // inserts zero-width spaces into long runs of CJK characters so that the text can wrap inside them
    public static String spaceCjkText(String string) {
        if (null == string) {
            return null;
        }
        final int SYMBOL_SIZE = 1;
        final int stringLength = string.length();
        if (stringLength <= MIN_CJK_COUNT) {
            return string;
        }
        final char SYMBOL_SPACE = ' ';
        final char SYMBOL_NEW_LINE = '\n';
        final char SYMBOL_CHAR_RETURN = '\r';
        final char SYMBOL_ZERO_WIDTH_SPACE = '\u200B';

        StringBuilder builder = null;
        int lastProcessIndex = 0;
        int lastBlockEndIndex = 0;
        boolean atCjkBlock = false;
        int blockStartIndex = 0;
        int nextCursor;
        // Runs one step past the end so the final block is closed and measured like the others.
        // nextCursor lets a surrogate pair advance two chars in one step.
        for (int cursor = 0; cursor <= stringLength; cursor = nextCursor) {
            nextCursor = cursor + SYMBOL_SIZE;
            int newBlockStartIndex;
            if (cursor < stringLength) {
                char lastCharInBlock = string.charAt(cursor);
                // white spaces end the current cjk block
                if (SYMBOL_SPACE == lastCharInBlock || SYMBOL_NEW_LINE == lastCharInBlock || SYMBOL_CHAR_RETURN == lastCharInBlock
                        || SYMBOL_ZERO_WIDTH_SPACE == lastCharInBlock) {
                    newBlockStartIndex = nextCursor;
                    atCjkBlock = false;
                } else {
                    // check if current character belongs to cjk area
                    boolean cjk;
                    // A lone high surrogate in the last position is classified by itself.
                    if (Character.isHighSurrogate(lastCharInBlock) && cursor < stringLength - 1) {
                        char curSurrogate = string.charAt(nextCursor);
                        cjk = isCjkCodePoint(Character.toCodePoint(lastCharInBlock, curSurrogate));
                        nextCursor++; // a surrogate pair takes 2 `char`s
                    } else {
                        cjk = isCjkCodePoint(lastCharInBlock);
                    }

                    // A block continues only while both the previous and the current character are
                    // CJK, so a non-CJK block never grows past one character. The character at
                    // blockStartIndex itself keeps that start.
                    if (blockStartIndex < cursor && (!atCjkBlock || !cjk)) {
                        newBlockStartIndex = cursor;
                    } else {
                        newBlockStartIndex = blockStartIndex;
                    }
                    atCjkBlock = cjk;
                }
            } else {
                newBlockStartIndex = stringLength;
            }

            // check the size of latest cjk block, ignore tiny blocks
            if (newBlockStartIndex != blockStartIndex) {
                // Example: "一二三四五六七" closes at cursor 7 with length 7 > 6. It becomes 一, a
                // zero-width space, 二 to 六 each followed by one, then 七, which makes six spaces in
                // all.
                if ((cursor - blockStartIndex) > MIN_CJK_COUNT) {
                    if (builder == null) {
                        builder = new StringBuilder();
                    }

                    // append chars before cjk block
                    int surrogateOffset = 1;
                    if (Character.isHighSurrogate(string.charAt(blockStartIndex))) {
                        surrogateOffset = 2; // skip surrogate
                    }
                    // Copies text up to and including the block's first character, or both halves
                    // if it is a surrogate pair, so no space is put before the block.
                    builder.append(string.substring(lastProcessIndex, blockStartIndex + surrogateOffset));
                    appendSpacedRange(string, blockStartIndex + surrogateOffset, lastBlockEndIndex, builder);
                    // lastBlockEndIndex is where the block's last character starts, so that
                    // character is copied later and no space follows the block.
                    lastProcessIndex = lastBlockEndIndex;
                }
            }
            lastBlockEndIndex = cursor;
            blockStartIndex = newBlockStartIndex;
        }

        // append the last piece of string
        String substring = string;
        if (builder != null) {
            builder.append(string.substring(lastProcessIndex));
            substring = builder.toString();
        }
        return substring;
    }

    private static boolean isCjkCodePoint(int cp) {
        final int CJK_COMPATIBILITY_START = 0x3300;
        final int CJ_UNIFIED_IDEOGRAPHS_ADD_A_END = 0x4DBF;

        final int CJ_UNIFIED_IDEOGRAPHS_START = 0x4E00;
        final int CJ_UNIFIED_IDEOGRAPHS_END = 0x9FFF;

        final int CJK_COMPATIBILITY_IDEOGRAPHS_START = 0xF900;
        final int CJK_COMPATIBILITY_IDEOGRAPHS_END = 0xFAFF;


        final int CJK_COMPATIBILITY_FORMS_START = 0xFE30;
        final int CJK_COMPATIBILITY_FORMS_END = 0xFE4F;

        final int CJK_UNIFIED_IDEOGRAPHS_AUX = 0x20000;
        final int CJK_UNIFIED_IDEOGRAPHS_AUX_END = 0x2A6DF;

        final int CJK_UNIFIED_IDEOGRAPHS_EXT_C_START = 0x2A700;
        final int CJK_UNIFIED_IDEOGRAPHS_EXT_E_END = 0x2CEAF;

        final int CJK_COMPATIBILITY_IDEOGRAPHS_AUX = 0x2F800;
        final int CJK_COMPATIBILITY_IDEOGRAPHS_AUX_END = 0x2FA1F;


        return (CJK_COMPATIBILITY_START <= cp && cp <= CJ_UNIFIED_IDEOGRAPHS_ADD_A_END)
                || (CJ_UNIFIED_IDEOGRAPHS_START <= cp && cp <= CJ_UNIFIED_IDEOGRAPHS_END)
                || (CJK_COMPATIBILITY_IDEOGRAPHS_START <= cp && cp <= CJK_COMPATIBILITY_IDEOGRAPHS_END)
                || (CJK_COMPATIBILITY_FORMS_START <= cp && cp <= CJK_COMPATIBILITY_FORMS_END)
                || (CJK_UNIFIED_IDEOGRAPHS_AUX <= cp && cp <= CJK_UNIFIED_IDEOGRAPHS_AUX_END)
                || (CJK_UNIFIED_IDEOGRAPHS_EXT_C_START <= cp && cp <= CJK_UNIFIED_IDEOGRAPHS_EXT_E_END)
                || (CJK_COMPATIBILITY_IDEOGRAPHS_AUX <= cp && cp <= CJK_COMPATIBILITY_IDEOGRAPHS_AUX_END);
    }


    //在中文的左右两边都增加ZWSP
    private static void appendSpacedRange(String string, int blockStart, int blockEnd, StringBuilder builder) {
        // Writes a zero-width space, then each character in [blockStart, blockEnd) followed by
        // another one, and keeps a surrogate pair inside the range together. The caller copies the
        // block's first and last characters outside this range, so every adjacent pair in the
        // block ends up with exactly one space between them.
        char ZERO_WIDTH_SPACE = '\u200B';

        builder.append(ZERO_WIDTH_SPACE);

        int i = blockStart;
        char c0;
        while (i < blockEnd) {
            c0 = string.charAt(i);
            builder.append(c0);
            if (Character.isHighSurrogate(c0) && i < (blockEnd - 1)) {
                i++;
                builder.append(string.charAt(i));
            }
            builder.append(ZERO_WIDTH_SPACE);

            i++;
        }
    }
}
