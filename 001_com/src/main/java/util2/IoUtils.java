/*
 * Stream and file helpers: copyStream moves bytes between streams, and readStream collects a
 * stream into memory. The file methods build on them: writeFile copies a stream into a path and
 * readFileBytes reads a whole file back. Failures are mostly turned into false, null or partial
 * data rather than exceptions.
 */
package util2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class IoUtils {

	/**
	 * 从输入流拷贝数据到输出流，不关闭流
	 *
	 * @param is
	 *            输入流
	 * @param os
	 *            输出流
	 * @throws IOException
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		// The buffered wrappers are never closed, so the caller's streams stay open; the final
		// flush is needed because the output wrapper may still hold the last bytes.
		BufferedInputStream bufIs = new BufferedInputStream(is);
		BufferedOutputStream bufOs = new BufferedOutputStream(os);
		byte[] buffer = new byte[4096];
		int count = 0;
		while ((count = bufIs.read(buffer)) != -1) {
			bufOs.write(buffer, 0, count);
		}
		bufOs.flush();
	}

	/**
	 * 读取流中的数据，以byte[]的形式返回
	 *
	 * @param is
	 *            输入流
	 * @return 读取到的数据，读取出错时返回已读部分
	 */
	public static byte[] readStream(InputStream is) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int nRead;
		byte[] data = new byte[1024];
		try {
			// The input stream is not closed here; readFileBytes closes its own file stream.
			while ((nRead = is.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}
		} catch (IOException e) {
		} finally {
			try { buffer.close(); } catch (IOException e) {}
		}
		return buffer.toByteArray();
	}

	/**
	 * 将输入流的数据写入指定路径的文件
	 *
	 * @param is
	 *            输入流
	 * @return 是否写入成功
	 */
	public static boolean writeFile(InputStream is, String sPath) {
		FileOutputStream os = null;
		try {
			File dstFile = new File(sPath);
			// An existing file is deleted first and then recreated by FileOutputStream; otherwise
			// missing parent directories are created before the empty file.
			if (dstFile.exists()) {
				dstFile.delete();
			} else {
				File dirFile = dstFile.getParentFile();
				if (!dirFile.exists())
					dirFile.mkdirs();

				dstFile.createNewFile();
			}
			os = new FileOutputStream(dstFile);
			copyStream(is, os);
		} catch (Exception e) {
			return false;
		} finally {
			// The input stream is left open; only the file stream opened here is closed.
			closeQuietly(os);
		}
		return true;
	}

	public static boolean writeStringToFile(String sInfo, String sPath) throws UnsupportedEncodingException {
		return writeFile(new ByteArrayInputStream(sInfo.getBytes("UTF-8")), sPath);
	}

	/**
	 * read bytes from a file
	 * 
	 * @param sPath
	 *            the file path
	 * @return the bytes,or null if meet exception
	 */
	public static byte[] readFileBytes(final String sPath) {
		// A null path or a missing file gives null, but a read error midway gives the partial
		// bytes from readStream, not null.
		if (sPath != null) {
			final File file = new File(sPath);
			if (file.exists()) {
				FileInputStream fileIs = null;
				try {
					fileIs = new FileInputStream(sPath);
					return readStream(fileIs);
				} catch (FileNotFoundException e) {
					return null;
				} finally {
					if (fileIs != null) {
						try {
							fileIs.close();
							fileIs = null;
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 无声关闭 Closeable 对象（含 InputStream/OutputStream）。<br/>
	 * 等价于 Apache Commons IO IOUtils.closeQuietly()。
	 *
	 * @param closeable 待关闭的对象，为 null 时静默忽略
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

}
