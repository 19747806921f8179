package com.welvilor.interactive.kotak.konclave.chat.emoji;

/**
 * One emoji, held as the text it is typed as. Symbols.java builds its table with the three
 * factories.
 */
public class Emojicon {
    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /**
     * For code points above U+FFFF, stored as their surrogate pair.
     */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    /**
     * For sequences of several chars, e.g. a digit followed by the keycap mark U+20E3.
     */
    public static Emojicon fromChars(String chars) {
        return new Emojicon(chars);
    }

    public String getEmoji() {
        return emoji;
    }
}
