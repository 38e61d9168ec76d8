package app.socket;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * 数据解析器
 *
 * @param <T> 数据类型
 */
public interface ByteDecoder<T> {

	/**
	 * One call may yield any number of items from the buffer.
	 */
	List<T> decode(ByteBuffer buffer, int count);

	void reset();
}
