/*
 * Single or multiple picking, each carrying an int code for intent extras.
 */
package picker.mode;

/**
 * @描述：    选择照片的模式
 */

public enum SelectMode {
    /**
     *     单选
     */
    SINGLE(0),
    /**
     * 多选
     */
    MULTI(1);

    /**
     * SINGLE holds 0 and MULTI holds 1.
     */
    public int value;

    SelectMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
