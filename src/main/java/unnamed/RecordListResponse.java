package unnamed;

/**
 * Reply to command 0x10: one page of trade records (流水).
 */
public final class RecordListResponse {
    /** recordCount is the number of records in items. */
    public ItemListResponse recordPage;

    /**
     * Starts with an empty page, so a screen can show it before the reply arrives.
     */
    public RecordListResponse() {
        recordPage = new ItemListResponse();
        recordPage.items = new TradeRecord[0];
    }

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("RecordListResponse.toString() : ");
        buf.append(recordPage.toString());
        return buf.toString();
    }

    /**
     * Body: record count (int), then each record's time, amount and operation name. Returns null
     * on any failure.
     */
    public static RecordListResponse deserialize(byte[] buffer) {
        RecordListResponse resp = new RecordListResponse();

        ByteReader reader = new ByteReader(buffer);

        try {

            PacketHeader header = (PacketHeader) reader.readValue(11);

            if (header.compressed) {
                byte[] tmp = reader.readBytes();
                byte[] data = HttpHeader.unzip(tmp);
                reader = new ByteReader(data);
            }

            ItemListResponse page = new ItemListResponse();
            page.recordCount = ((Integer) reader.readValue(10003)).intValue();
            // A negative count makes this allocation throw, and the catch returns null.
            page.items = new TradeRecord[page.recordCount];
            for (int i = 0; i < page.recordCount; i++) {
                TradeRecord record = new TradeRecord();
                record.time = (String) reader.readValue(10006);
                record.amount = ((Long) reader.readValue(10004)).longValue();
                record.operationName = (String) reader.readValue(10006);
                page.items[i] = record;
            }
            resp.recordPage = page;

        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }

        resp.toString();

        return resp;
    }

}
