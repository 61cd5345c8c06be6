/*
 * Binds rows of a video cursor to list rows, filling name, size and duration text and a thumbnail
 * icon. Column indexes are resolved once in the constructor, and getView moves the held cursor to
 * each position before reading it. Thumbnails come from the path in the thumb_path column. A
 * rounded-corner copy is drawn once and saved beside the original as "<path>.round", so later
 * binds decode that copy instead of drawing again. Rows with no path or no decodable image show
 * the default video icon.
 */
package me.cyvavan.media.explorer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.io.File;
import java.io.FileOutputStream;

import me.cyvavan.util.FormatUtils;
import me.cyvavan.vplayer.R;

public final class FileCursorAdapter extends SimpleCursorAdapter {

	private LayoutInflater inflater;
	private Context context;
	private Cursor cursor;
	private int nameColumn;
	private int sizeColumn;
	private int durationColumn;
	private int thumbPathColumn;

	public FileCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
		super(context, R.layout.file_explorer, c, from, to);
		this.cursor = c;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.nameColumn = this.cursor.getColumnIndex("name");
		this.sizeColumn = this.cursor.getColumnIndex("size");
		this.durationColumn = this.cursor.getColumnIndex("duration");
		// Unlike the optional columns above, which give -1 when missing, thumb_path is required:
		// the constructor throws without it and getView reads it unconditionally.
		this.thumbPathColumn = this.cursor
				.getColumnIndexOrThrow("thumb_path");
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v;
		FileItemViewHolder holder;
		if (null == convertView) {
			// A new row stores its holder as the tag so a recycled convertView hands back the same
			// holder.
			v = this.inflater.inflate(R.layout.file_explorer_row, null);
			holder = new FileItemViewHolder(v);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (FileItemViewHolder) convertView.getTag();
		}

		this.cursor.moveToPosition(position);
		// An absent column leaves its view as it is.
		if (-1 != this.nameColumn)
			holder.nameView.setText(this.cursor.getString(this.nameColumn));
		if (-1 != this.sizeColumn)
			holder.sizeView.setText(FormatUtils.formatSize(this.cursor
					.getLong(this.sizeColumn)));
		if (-1 != this.durationColumn)
			holder.durationView.setText(FormatUtils
					.formatDuration(this.cursor.getInt(this.durationColumn)));

		Bitmap bm = null;
		String thumb = this.cursor.getString(this.thumbPathColumn);
		if (null != thumb) {
			// The cache name is the thumbnail path plus ".round", e.g. /x/t.jpg is cached as
			// /x/t.jpg.round; when that file exists it is decoded as is and nothing is drawn.
			File cacheFile = new File(thumb + ".round");
			if (cacheFile.exists()) {
				bm = BitmapFactory.decodeFile(thumb + ".round");
			} else if (new File(thumb).exists()) {
				bm = BitmapFactory.decodeFile(thumb);
				// Round the thumbnail's corners and cache the result
				if (null != bm) {
					Bitmap output = Bitmap.createBitmap(bm.getWidth(),
							bm.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);
					final int color = 0xff424242;
					Paint paint = new Paint();
					final Rect rect = new Rect(0, 0, bm.getWidth(), bm
							.getHeight());
					final RectF rectF = new RectF(rect);
					final float round = 5f;
					paint.setAntiAlias(true);
					// An opaque rounded rectangle with a 5 px corner radius is drawn on a
					// transparent bitmap; with SRC_IN the thumbnail is then kept only where that
					// shape is opaque, so the corners become transparent. A 100x80 thumbnail gives
					// a 100x80 output with clipped corners.
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(color);
					canvas.drawRoundRect(rectF, round, round, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bm, rect, rect, paint);
					bm = output;
					FileOutputStream cachePut;
					try {
						cachePut = new FileOutputStream(cacheFile);
						// PNG keeps the transparent corners, and the quality argument has no
						// effect for PNG.
						bm.compress(Bitmap.CompressFormat.PNG, 0, cachePut);
						cachePut.close();
					} catch (Exception e) {
						// caching is optional, the rounded bitmap is still shown
					}
				}
			}
		}

		if (null == bm) {
			holder.iconView
					.setImageResource(R.drawable.ic_video_thumb_default);
		} else {
			holder.iconView.setImageBitmap(bm);
		}
		return v;
	}

}
