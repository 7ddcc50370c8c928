package unnamed;

/**
 * 用来存储一个整型元组。
 * 
 * <p>
 * 如一个点的坐标(X，Y)或者一个正方形的长或者宽（W，L）
 */
public final class IntPair {

    /**
     * 整型元组的第一个元素。
     */
    private final int first;
    /**
     * 整型元组的第二个元素。
     */
    private final int second;

    /**
     * constructor for IntPair.
     * @param first
     *            x
     * @param second
     *            y
     */
    public IntPair(final int first, final int second) {
        // Both values are final, so an instance never changes and can be shared freely.
        this.first = first;
        this.second = second;
    }

    /**
     * 获取第一个元素。
     * @return
     */
    public final int getFirst() {
        return this.first;
    }

    /**
     * 获取第二个元素
     * @return
     */
    public final int getSecond() {
        return this.second;
    }
}
