package unnamed;

/**
 * Receives the outcome of an asynchronous request, identified by its url and operation.
 */
public interface ResultCallback2 {
	/**
	 * 异步请求返回结果
	 * @param url		请求的url
	 * @param op		请求的操作
	 * @param result	返回的结果
	 */
	void onResult(String url, int op, Object result);
}
