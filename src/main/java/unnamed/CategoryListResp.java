/*
 * Builds a CategoryListResp from a response payload. A header is read first, and the rest is
 * replaced by its unzipped form when the header's compressed flag is set. Then a count and that
 * many category records are read in a fixed field order. Any exception while reading makes parse
 * print the trace and return null rather than a partly filled object.
 */
package unnamed;

import java.util.Vector;

public final class CategoryListResp {
    public ItemList categoryList;

    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(this.categoryList.toString());
        return buffer.toString();
    }

    public static CategoryListResp parse(final byte[] payload) {

        final CategoryListResp response = new CategoryListResp();
        ByteReader reader = new ByteReader(payload); // 初始化字节缓冲读取器
        try {
            // 解析包头
            final PacketHeader header = (PacketHeader) reader.readValue(11);

            // 判断服务器是否执行了压缩
            if (header.compressed) {
                // 对数据区的内容进行解压缩
                reader = new ByteReader(HttpHeader.unzip(reader.readBytes()));
            }
            // 从字节序列中解析数据
            final int count = ((Integer) reader.readValue(10003)).intValue();
            // A negative count is rejected here, and the throw lands in the catch below, so the
            // caller gets null.
            if (count < 0) {
                throw new IllegalArgumentException("ListCount=" + count);
            }
            // 创建列表来存储分类列表
            response.categoryList = new ItemList();
            response.categoryList.itemCount = count;
            // Records are gathered in a Vector and then copied into an array sized by
            // infos.size(), which equals count once the loop finishes. A count of 0 gives an empty
            // array, not null.
            final Vector infos = new Vector();
            // 开始解析分类列表数据
            for (int i = 0; i < count; i++) {
                final CategoryInfo info = new CategoryInfo();

                // These reads must follow the wire order exactly. Each one advances the reader, so
                // swapping two lines would misassign every later field.
                info.categoryId = (String) reader.readValue(10007);
                info.categoryName = (String) reader.readValue(10006);
                info.categoryImage = (String) reader.readValue(10006);
                info.gameCount = ((Short) reader.readValue(10002)).shortValue();
                info.featuredGame1 = (String) reader.readValue(10006);
                info.featuredGame2 = (String) reader.readValue(10006);
                info.featuredGame3 = (String) reader.readValue(10006);
                infos.addElement(info);

            }
            response.categoryList.items = new CategoryInfo[infos.size()];
            infos.copyInto(response.categoryList.items);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        response.toString();
        return response;
    }
}
