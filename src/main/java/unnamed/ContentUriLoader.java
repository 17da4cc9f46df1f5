/*
 * A RequestHandler that accepts requests whose URI scheme is content, opens them through the
 * Context's ContentResolver and reports the source as disk.
 */
package unnamed;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从 {@code content} URI 加载数据。
 */
class ContentUriLoader extends RequestHandler {

	final Context context;

	/**
	 * 使用{@link Context}创建实例。
	 *
	 * @param context 任何上下文。
	 */
	ContentUriLoader(Context context) {
		this.context = context;
	}

	@Override
	public boolean canHandle(Request data) {
		// The comparison is case-sensitive, and a null scheme yields false.
		return "content".equals(data.uri.getScheme());
	}

	@Override
	public RequestHandler.Result load(Request data, int memoryPolicy) throws IOException {
		InputStream inputStream = openInputStream2(data);
		return new RequestHandler.Result(inputStream, ImageLoader.LoadedFrom.DISK);
	}

	InputStream openInputStream2(Request data) throws FileNotFoundException {
	     return context.getContentResolver().openInputStream(data.uri);
	}
}
