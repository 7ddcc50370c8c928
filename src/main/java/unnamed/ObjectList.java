/*
 * A growable array of non-null objects kept in the order they were added. add enlarges the backing
 * array when it is full, and toArray copies the stored elements out.
 */
package unnamed;

public final class ObjectList {
    private Object[] elements;
    private int growthPercent;
    private int size;

    public ObjectList() {
        this(10, 75);
    }

    private ObjectList(int capacity, int percent) {
        this.elements = new Object[10];
        this.growthPercent = 75;
    }

    public final int size() {
        return this.size;
    }

    public final void add(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("ArrayList cannot contain null.");
        }
        if (this.size >= this.elements.length) {
            int newLength = this.elements.length;
            // Integer math grows the array by 75%, so 10 becomes 17 and then 29; the +1 below
            // covers cases where 75% rounds to 0, so a length of 1 becomes 2.
            newLength += newLength * this.growthPercent / 100;
            if (newLength == this.elements.length) {
                ++newLength;
            }
            Object[] newElements = new Object[newLength];
            System.arraycopy(this.elements, 0, newElements, 0, this.size);
            this.elements = newElements;
        }
        this.elements[this.size] = object;
        ++this.size;
    }

    public final String toString() {
        // 23 characters per element is only the starting capacity; the buffer grows as needed.
        StringBuffer stringBuffer = new StringBuffer(this.size * 23);
        stringBuffer.append(super.toString()).append("{\n");
        int i = 0;
        while (i < this.size) {
            stringBuffer.append(this.elements[i]);
            stringBuffer.append('\n');
            ++i;
        }
        stringBuffer.append('}');
        return stringBuffer.toString();
    }

    public final Object[] toArray(Object[] target) {
        // Only the first size entries are copied; target needs at least size slots or arraycopy
        // throws, and slots past size keep their old values.
        System.arraycopy(this.elements, 0, target, 0, this.size);
        return target;
    }
}
