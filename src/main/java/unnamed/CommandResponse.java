package unnamed;

//服务器回应的命令信息
public final class CommandResponse {
    public String text; // The response data

    public CommandResponse() {
    }

    // Get the data from the packet as a string
    public String toString() {
        java.lang.StringBuffer buffer = new java.lang.StringBuffer();
        buffer.append(text); // Append the text field to the buffer
        return buffer.toString();
    }

    // This method deserializes the byte array into a CommandResponse object
    public static CommandResponse deserialize(byte[] bytes) {
        CommandResponse response = new CommandResponse();
        ByteReader byteReader = new ByteReader(bytes);

        try {
            // Read the packet header
            PacketHeader packetHeader = (PacketHeader) byteReader.readValue(11);
            // When the header is flagged compressed, the rest of the bytes are unzipped, except
            // the last four that readBytes skips. Reading then continues from the start of a new
            // reader.
            byteReader = packetHeader.compressed ?
                    new ByteReader(HttpHeader.unzip(byteReader.readBytes())) :
                    byteReader;

            // Read and set the data into the response object
            response.text = (String) byteReader.readValue(10006); // Read the data string

        } catch (Exception e) {
            e.printStackTrace();
            String errMsg = "Cmd02004Resp.deserialize() 发生异常。" + e.getMessage();
            // Any failure returns null, so callers must check the result.
            return null;
        }

        // Convert the response object to string (result unused)
        String dataString = response.toString();

        return response; // Return the populated object
    }
}
