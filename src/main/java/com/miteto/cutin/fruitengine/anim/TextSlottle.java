package com.miteto.cutin.fruitengine.anim;

import java.util.Random;

/**
 * Prints a text as a slot machine would: the real characters settle one by one as the time runs,
 * and the others keep changing.
 */
public class TextSlottle {

    private static final String SLOT_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private final long mDuration;
    private final String mText;
    private final boolean mFromEnd;
    private final Random mRandom = new Random();

    /**
     * @param fromEnd false settles the first character first, true the last one
     */
    public TextSlottle(long duration, String text, boolean fromEnd) {
        mDuration = duration;
        mText = text;
        mFromEnd = fromEnd;
    }

    public String getPrintText(long elapsed) {
        if (elapsed >= mDuration) {
            return mText;
        }
        int length = mText.length();
        long settled = length * Math.max(elapsed, 0) / mDuration;
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int order = mFromEnd ? length - 1 - i : i;
            builder.append(order < settled ? mText.charAt(i)
                    : SLOT_CHARACTERS.charAt(mRandom.nextInt(SLOT_CHARACTERS.length())));
        }
        return builder.toString();
    }
}
