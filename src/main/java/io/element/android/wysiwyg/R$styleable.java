/*
 * Holds the fourteen attribute resource ids of the EditorEditText styleable as one shared array.
 */
package io.element.android.wysiwyg;

public abstract class R$styleable {
    public static final int[] EditorEditText = {2130968730, 2130968731, 2130968829, 2130968830, 2130968831, 2130968832,
            2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969557};
}
