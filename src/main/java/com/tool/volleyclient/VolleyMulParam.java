/*
 * Assembles a multipart/form-data body in memory. Callers add parts: string fields, files or raw
 * bytes. param2Byte has each part, in the order added, write its boundary line, its
 * Content-Disposition line, an optional Content-Type line, a blank line, its content and a closing
 * CRLF into one shared ByteArrayOutputStream. It then appends the closing boundary and returns the
 * bytes. File parts pass through compressPhoto, which shrinks and re-encodes decodable images as
 * JPEG and copies any other file unchanged.
 */
package com.tool.volleyclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.dorvelin.app.MyApp;
import com.tool.util.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 表单形式的POST提交对象，可以承载复数个提交对象（例如String字段和File字段）{@link com.android.volley.toolbox.Volley}
 */
public class VolleyMulParam {

	/**
	 * 数据分隔线
	 */
	private final static String TWO_ACROSS = "--";
	/**
	 * 换行符
	 */
	private final static String LINE_FEED = "\r\n";
	/**
	 * 默认的边界标识
	 */
	private final static String DEF_BOUNDARY = "WebKitFormBoundaryS4nmHw9nb2Eeusll";
	/**
	 * 默认的编码
	 */
	private final static String DEF_ENCODE = VolleyClient.PROTOCOL_CHARSET;
	/**
	 * 数据边界标识，可以自定义
	 */
	private String mBoundary;
	/**
	 * 提交的字段
	 */
	private List<MulAbsParam> mParams;
	/**
	 * 输出流
	 */
	private ByteArrayOutputStream mBaos;

	public VolleyMulParam() {
		this(DEF_BOUNDARY);
	}

	/**
	 * @param boundary
	 *            数据边界标识
	 */
	public VolleyMulParam(String boundary) {
		mBoundary = boundary;
		mParams = new ArrayList<MulAbsParam>();
		mBaos = new ByteArrayOutputStream();
	}

	public void add(MulAbsParam param) {
		mParams.add(param);
	}

	public String getBoundary() {
		return mBoundary;
	}

	/**
	 * For boundary B and one MulStringParam("name","demo"), the result is
	 * "--B\r\nContent-Disposition: form-data ; name=\"name\"\r\n\r\ndemo\r\n--B--".
	 */
	public byte[] param2Byte() {
		for (MulAbsParam param : mParams) {
			param.parseParam(mBaos, mBoundary);
		}
		// 写入结尾
		try {
			// The closing delimiter is the boundary with "--" on both sides, which tells the
			// server that no further part follows.
			mBaos.write((TWO_ACROSS+mBoundary+TWO_ACROSS).getBytes(DEF_ENCODE));
		} catch (Exception e) {
		}
		return mBaos.toByteArray();
	}

	/**
	 * 表单抽象 Form-data几种常用Content-Type: <br/>
	 * 1.application/x-www-form-urlencoded <br/>
	 * 2.multipart/form-data <br/>
	 * 3.application/json <br/>
	 * 4.text/xml <br/>
	 */
	public static abstract class MulAbsParam {
		/**
		 * 表单字段的名称
		 */
		private String mName;

		/**
		 * 传输的编码
		 */
		protected String mEncode;

		/**
		 * @param encoding
		 * @param name
		 *            字段提交相应键
		 */
		public MulAbsParam(String encoding, String name) {
			this.mEncode = encoding;
			this.mName = name;
		}

		/**
		 * @param name
		 *            字段提交相应键
		 */
		public MulAbsParam(String name) {
			this(DEF_ENCODE, name);
		}

		abstract void writeContent(ByteArrayOutputStream baos);

		/**
		 * 固化的Header开始(使文件区别于一般的字段段，可以是一般键值或是工程)
		 */
		final void parseParam(ByteArrayOutputStream baos, String boundary) {
			// A null stream writes nothing for this part.
			if (baos == null) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append(TWO_ACROSS).append(boundary).append(LINE_FEED);
			sb.append("Content-Disposition: form-data");
			String name = getName();
			// The name and filename attributes appear only when they are non-empty. The base class
			// returns "" for the filename and content type, so a plain field gets neither a
			// filename attribute nor a Content-Type line.
			if (!TextUtils.isEmpty(name)) {
				sb.append(" ; name=");
				sb.append("\"");
				sb.append(name);
				sb.append("\"");
			}
			String fileName = getFileName();
			if (!TextUtils.isEmpty(fileName)) {
				sb.append(" ; filename=");
				sb.append("\"");
				sb.append(fileName);
				sb.append("\"");
			}
			sb.append(LINE_FEED);
			String contentType = getContentType();
			if (!TextUtils.isEmpty(contentType)) {
				sb.append("Content-Type: ");
				sb.append(contentType);
				sb.append(LINE_FEED);
			}
			// 固定写法
			sb.append(LINE_FEED);
			try {
				// The headers are written in the part's own encoding, then the content, then a
				// CRLF that ends the part before the next boundary.
				baos.write(sb.toString().getBytes(mEncode));
				writeContent(baos);
				baos.write(LINE_FEED.getBytes(mEncode));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		String getName() {
			return mName;
		}

		String getFileName() {
			return "";
		}

		String getContentType() {
			return "";
		}
	}

	/**
	 * 表单的文件字段描述
	 */
	public static class MulFileParam extends MulAbsParam {
		/**
		 * 文件名称,可缺省
		 */
		private String mFileName;
		/**
		 * 文件的绝对路径
		 */
		private String mFilePath;

		/**
		 * 若未知可使用"application/octet-stream"
		 */
		private String mContentType;

		/**
		 * @param encoding
		 * @param name
		 *            文件字段名称
		 * @param fileName
		 *            文件名称(可缺省)
		 * @param filePath
		 *            文件的绝对路径
		 * @param contentType
		 *            文件的类型
		 */
		public MulFileParam(String encoding, String name, String fileName, String filePath, String contentType) {
			super(encoding, name);
			this.mFileName = fileName;
			this.mFilePath = filePath;
			this.mContentType = contentType;
		}

		/**
		 * @param name
		 *            文件字段名称
		 * @param fileName
		 *            文件名称(可缺省)
		 * @param filePath
		 *            文件的绝对路径
		 * @param contentType
		 *            文件的类型
		 */
		public MulFileParam(String name, String fileName, String filePath, String contentType) {
			this(DEF_ENCODE, name, fileName, filePath, contentType);
		}

		@Override
		void writeContent(ByteArrayOutputStream baos) {
			try {
				int wb = 1280;// 宽度像素
				int hb = 1920;// 高度像素
				// 获取手机像素
				Context c = MyApp.getContext();
				ScreenUtil.getWidthPx(c);
				ScreenUtil.getHeightPx(c);
				// The fixed 1280x1920 limits size the image. An IllegalStateException thrown here
				// is not caught by parseParam, which catches only IOException, so it propagates
				// out of param2Byte.
				byte[] datas = compressPhoto(mFilePath, wb, hb);
				baos.write(datas);
				baos.close();
			} catch (Exception e) {
				// A file that cannot be read fails the request instead of sending an empty part.
				throw new IllegalStateException(e);
			}
		}

		@Override
		String getFileName() {
			return mFileName;
		}

		@Override
		String getContentType() {
			return mContentType;
		}

	}

	/**
	 * 提交复数的字节流(Byte)
	 */
	public static class MulByteParam extends MulFileParam {
		private byte[] mValues;

		/**
		 * @param encode
		 * @param name
		 *            文件字段名称
		 * @param fileName
		 *            文件名称(可缺省)
		 * @param values 字节数组
		 * @param contentType
		 *            文件的类型
		 */
		public MulByteParam(String encode, String name, String fileName, byte[] values, String contentType) {
			// The file path is null, but writeContent is overridden, so the path is never read.
			// The bytes are sent unchanged, with the filename and content type inherited from
			// MulFileParam.
			super(encode, name, fileName, null, contentType);
			this.mValues = values;
		}

		/**
		 * @param name
		 *            文件字段名称
		 * @param fileName
		 *            文件名称(可缺省)
		 * @param values
		 * @param contentType
		 *            文件的类型
		 */
		public MulByteParam(String name, String fileName, byte[] values, String contentType) {
			this(DEF_ENCODE, name, fileName, values, contentType);
		}

		@Override
		void writeContent(ByteArrayOutputStream baos) {
			try {
				baos.write(mValues);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 表单的一般字段
	 */
	public static class MulStringParam extends MulAbsParam {

		private String mValue;

		public MulStringParam(String encoding, String name, String value) {
			super(encoding, name);
			this.mValue = value;
		}

		public MulStringParam(String name, String value) {
			this(DEF_ENCODE, name, value);
		}

		@Override
		void writeContent(ByteArrayOutputStream baos) {
			try {
				// 转义
				String value = URLEncoder.encode(mValue, mEncode);
				baos.write(value.getBytes(mEncode));
			} catch (Exception e) {
			}
		}

	}

	/** 压缩图片(质量压缩) */
	public static byte[] compressPhoto(String path, final int reqWidth, final int reqHeight) throws IOException {
		// A null or empty path gives an empty array, so the part is sent with no content.
		if (TextUtils.isEmpty(path)) {
			return new byte[0];
		} else {
			// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, this first decode fills only the out width and height,
			// without allocating a bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			// For example, a 3000x4000 image against 1280x1920 gives widthRatio round(2.34)=2 and
			// heightRatio round(2.08)=2, so inSampleSize is 2 and the image decodes at about
			// 1500x2000. An image within both limits keeps 1.
			if (height > reqHeight || width > reqWidth) {
				final int heightRatio = Math.round((float) height / (float) reqHeight);
				final int widthRatio = Math.round((float) width / (float) reqWidth);
				inSampleSize = Math.min(heightRatio, widthRatio);
			}
			options.inSampleSize = inSampleSize;
			// 使用获取到的inSampleSize值再次解析图片
			options.inJustDecodeBounds = false;
			// Returns null when the file cannot be decoded; such a file is sent as it is.
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A file that cannot be decoded as an image is copied in 1 KB chunks. The stream is
			// closed in the finally block even if reading fails.
			if (bitmap == null) {
				InputStream in = new FileInputStream(path);
				try {
					byte[] buf = new byte[1024];
					for (int len; (len = in.read(buf)) != -1;) {
						baos.write(buf, 0, len);
					}
				} finally {
					close(in);
				}
				return baos.toByteArray();
			}
			// A decodable image is always re-encoded as JPEG at quality 60, whatever its original
			// format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			return baos.toByteArray();
		}
	}

	/**
	 * InputStream 输入流的关闭
	 * 
	 * @param in
	 */
	private static void close(InputStream in) {
		// A null stream is ignored. A failure on close is printed and not thrown, so it cannot
		// hide the result already read.
		if (null != in) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
