package unnamed;

import java.util.Vector;

/**
 * <b>该类是XML解析器用来解析XML文档的辅助类。</b> <p/>
 *
 */

public final class XmlNode {

    // ------------------------------成员变量----------------------------------
    /**
     * <b>节点的文本，如<code>&lt;Button&gt;Open&lt;/Button&gt;</code>中的“Open”就是节点的文本。</b>
     */
    public String text = "";

    /**
     * <b>节点的标签，如<code>&lt;Button&gt;</code>中的“Button”就是节点的标签。</b>
     */
    public String tagName = "";

    /**
     * <b>节点包含的子节点</b>
     */
    public Vector children = new Vector();

    /**
     * <b>节点包含的属性</b>
     */
    public Vector attributes = new Vector();

    // ------------------------------公共方法----------------------------------

    /**
     * <b>根据指定的属性名获取该属性</b>
     *
     * @param name 属性名
     * @return 属性，如果未找到，则返回null
     */
    public final StringPair getAttribute(String name) {
        // Scans in insertion order and returns the first pair whose key equals name, so with
        // duplicate keys the earliest one wins.
        for (int i = 0, len = attributes.size(); i < len; i++) {
            StringPair pair = (StringPair) attributes.elementAt(i);

            // Null slots in attributes are skipped instead of ending the lookup.
            if (pair != null) {
                if (pair.key.compareTo(name) == 0) {
                    return pair;
                }
            }
        }

        return null;
    }
}
