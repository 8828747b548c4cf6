/*
 * Holds the attribute array for the RecyclerView styleable; each entry's position is the index
 * used to look up that attribute.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] RecyclerView = {
        16842948,
        16842987,
        16842993,
        2130969092,
        2130969093,
        2130969094,
        2130969095,
        2130969096,
        2130969285,
        2130969620,
        2130969705,
        2130969727
    };
}
