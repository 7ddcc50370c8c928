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
		String p = "J2meZlib.UnZip() : 正在解压缩数据...其实是GZIP.inflate()."
				+ String.valueOf(compressedData.length);

		// An exception from inflating reaches the caller. The deserializers catch it and return
		// null.
		byte[] result = Inflater.inflate(compressedData);
		String q = "J2meZlib.UnZip() : 完成解压缩数据...其实是GZIP.inflate()."
				+ String.valueOf(result.length);
		return result;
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
