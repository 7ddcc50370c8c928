package unnamed;

import java.io.IOException;

/**
 * HTTP 头部（名称/值），并提供解压缩工具方法。
 */
public class HttpHeader {

	/**
	 * 须进行zlib解压。
	 * 
	 * @param compressedData
	 *            压缩数据
	 * @return 解压后的数据
	 * @throws IOException
	 */
	public static byte[] unzip(byte[] compressedData) throws IOException {
		// An exception from inflating reaches the caller. The deserializers catch it and return
		// null.
		return Inflater.inflate(compressedData);
	}

	/**
	 * headerName
	 */
	String name;

	/**
	 * headerValue
	 */
	String value;

	/**
	 * Constructor
	 */
	public HttpHeader() {
	}

	/**
	 * Constructor
	 */
	public HttpHeader(HttpTask ht, String name, String value) {
		// The task argument is not stored; only name and value are kept.
		this.name = name;
		this.value = value;
	}

	/**
	 * property
	 * 
	 * @return HttpHeaderName
	 */
	public String getName() {
		return name;
	}

	/**
	 * property
	 * 
	 * @return HTTPHeaderValue
	 */
	public String getValue() {
		return value;
	}

}
