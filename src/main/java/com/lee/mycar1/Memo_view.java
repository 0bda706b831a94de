/*
 * Shows one memo from memo_info together with the photos linked to it, and lets the user add
 * photos, edit the memo, delete it, or delete checked photos. onCreate reads the memo
 * synchronously through loadUserData, then starts DoFindImageList, which resolves each linked
 * photo_id through MediaStore on a background thread and fills mThumbImageInfoList. After that it
 * builds ImageAdapter on the UI thread. The adapter makes mArrData point at that same list, so
 * check states toggled in the grid are the ones btnDel2 reads. Every button action ends by
 * finishing this activity.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Memo_view extends Activity {

	/**
	 * Set from the "id" extra in loadUserData. Every query and every extra passed on depends on
	 * it, so loadUserData must run before the background load starts or any listener fires.
	 */
	private int _id = 0;
	ArrayList<TextView> list = null;
	Button btnEdit = null;
	Button btnDel = null;
	Button btnCreate = null;
	Button btnDel2 = null;
	TextView textTitle = null;
	TextView textContents = null;
	TextView textNote = null;
	TextView textCar = null;
	ListView listView = null;
	SQLiteDatabase db = null;
	
	GridView mGvImageList; // 사진 목록을 Grid형태로 출력하기 위한 GridView
	ProgressDialog mLoagindDialog; // 작업중일때 출력할 대화상자
	ImageAdapter mListAdapter; // GridView 출력을 위한 Adapter
	ArrayList<GalleryItem> mThumbImageInfoList; // 사진첩의 이미지 목록(썸네일 이미지와 다른 데이터)
	/**
	 * Starts empty. The ImageAdapter constructor replaces it with mThumbImageInfoList, after which
	 * both fields refer to one list.
	 */
	private ArrayList<GalleryItem> mArrData = new ArrayList<GalleryItem>(); // 사진첩의 이미지 목록(썸네일 이미지와 다른 데이터)
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memo_view);

		textTitle = (TextView) findViewById(R.id.textTitle);
		textContents = (TextView) findViewById(R.id.textContents);
		textNote = (TextView) findViewById(R.id.textNote);
		textCar = (TextView) findViewById(R.id.textCar);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnDel = (Button) findViewById(R.id.btnDel);
		btnCreate = (Button) findViewById(R.id.btnCreate);
		btnDel2 = (Button) findViewById(R.id.btnDel2);

		db = openOrCreateDatabase("MyCar1.db", Context.MODE_PRIVATE, null);

		// Must come before DoFindImageList is executed, because findThumbList's query filters on
		// _id.
		loadUserData();

		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Memo_view.this,
						Photo_memo_create_check.class);
				// The memo id goes out as a decimal string under "memo_id", while Memo_edit
				// receives it under "id".
				String memo_id = Long.toString(_id);
				intent.putExtra("memo_id", memo_id);
				startActivity(intent);
				finish();
			}
		});
		
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Memo_view.this, Memo_edit.class);
				intent.putExtra("id", Long.toString(_id));
				startActivity(intent);
				finish();
			}
		});

		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Memo_view.this);
				builder.setMessage("삭제 하시겠습니까?");

				// The button labelled cancel is the positive one and only closes the dialog; the
				// delete runs from the negative button below.
				builder.setPositiveButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});

				builder.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// First removes the memo row and then every photo link of that
								// memo. The two statements run separately, with no transaction
								// around them.
								String query = "DELETE FROM memo_info WHERE _id= "
										+ _id;
								String query2 = "DELETE FROM memo_photo_info WHERE memo_id= "
										+ _id;
								db.execSQL(query);
								db.execSQL(query2);
								finish();
							}
						});

				builder.show();
			}
		});
		
		btnDel2.setOnClickListener(new View.OnClickListener() {
			// delete checked images from this memo
			public void onClick(View v) {
				
				// mArrData is filled only when the adapter is built after the background load;
				// tapping this button before then meets an empty list and deletes nothing.
				for (int i = 0; i < mArrData.size(); i++) {
					if (mArrData.get(i).getCheckedState() == true) {
						String photo_id = mArrData.get(i).getId();
						// Removes only this memo's link to one photo; the image in MediaStore is
						// left as is.
						String query2 = "DELETE FROM memo_photo_info WHERE memo_id=" +  _id + " and photo_id='" + photo_id +"'";
						db.execSQL(query2);
					}
				}

				
				// The screen closes whether or not any photo was checked.
				finish();
			}
		});

		mThumbImageInfoList = new ArrayList<GalleryItem>();

		mGvImageList = (GridView) findViewById(R.id.gvImageList);
		// Runs last because the task fills mThumbImageInfoList and its onPostExecute sets the
		// adapter on mGvImageList, so both must already exist.
		new DoFindImageList().execute();
	}
	
	/**
	 * 썸네일 이미지를 검색
	 * @return 썸네일이미지 수
	 */
	private long findThumbList() {
		// Runs on the background thread. For each memo_photo_info row of this memo it looks the
		// photo up in external MediaStore images by _ID, and it counts only the photos found
		// there. For example, three link rows where one image no longer exists in MediaStore add
		// two items and return 2.
		long returnValue = 0;

		ContentResolver cr = getContentResolver();

		//-------------------------------------------------------------------
		// 해당 경로에 저장된 사진로 부터 이미지정보를 검색(_data = 이미지 path, _id = 이미지 등록번호
				GalleryItem thumbInfo;
				
				String photo_id;

				String Q_GET_LIST = "select * from memo_photo_info WHERE memo_id = " + _id;
				
				Cursor m_cursor = db.rawQuery(Q_GET_LIST, null);
				
				while (m_cursor.moveToNext()) {					
					
					// Read as a string so it can be passed straight in as the selection argument
					// of the MediaStore query.
					photo_id = m_cursor.getString(m_cursor.getColumnIndex("photo_id"));										
					
					String[] projection =  {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
					String selection = "_id = ?"; 
					String[] selectionArgs = { photo_id };
					
					Cursor imageCursor =  cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection , selection, selectionArgs, null);
					
					
					int imageIDCol = imageCursor
							.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					int imageDataCol = imageCursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

					// _ID identifies a single media row, so this adds at most one item per link,
					// and nothing if the image is gone.
					while (imageCursor.moveToNext()) {
						thumbInfo = new GalleryItem();
						thumbInfo.setId(imageCursor.getString(imageIDCol));
						thumbInfo.setData(imageCursor.getString(imageDataCol));
						
						String path =  imageCursor.getString(imageDataCol);
						thumbInfo.setPath(path);

						// Every photo starts unchecked, so btnDel2 deletes nothing until the user
						// taps cells.
						thumbInfo.setCheckedState(false);

						mThumbImageInfoList.add(thumbInfo);
						returnValue++;
					}
					
					imageCursor.close();
					
				}
				
				m_cursor.close();

		return returnValue;
	}
	
	/**
	 * 검색된 이미지 목록을 GridView에 표시
	 * 
	 */
	private void updateUI() {
		// Called on the UI thread only after findThumbList has finished filling the list.
		mListAdapter = new ImageAdapter(this, R.layout.gallery_cell,
				mThumbImageInfoList);
		mGvImageList.setAdapter(mListAdapter);
	}
	
	/**
	 * 이미지 목록을 Grid형태로 출력하기 위한 Adapter
	 * 
	 */
	private class ImageAdapter extends BaseAdapter {
		private LayoutInflater mLiInflater;
		private Context mContext;
		private int mCellLayout;

		public ImageAdapter(Context c, int cellLayout,
				ArrayList<GalleryItem> thumbImageInfoList) {
			mContext = c;
			mCellLayout = cellLayout;
			mArrData = thumbImageInfoList;

			mLiInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mArrData.size();
		}

		public Object getItem(int position) {
			return mArrData.get(position);
		}

		public long getItemId(int position) {
			// Uses the position as the id, so ids are not stable across list changes.
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageViewHolder viewHolder;

			// A fresh cell gets a holder stored as its tag, and recycled cells reuse that holder
			// instead of calling findViewById again.
			if (convertView == null) {
				convertView = mLiInflater.inflate(mCellLayout, parent, false);
				viewHolder = new ImageViewHolder();
				viewHolder.ivImage = (ImageView) convertView
						.findViewById(R.id.ivImage);
				viewHolder.chkImage = (CheckBox) convertView
						.findViewById(R.id.chkImage);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ImageViewHolder) convertView.getTag();
			}

			// A recycled cell keeps its previous check box state, so it must be reset from the
			// model for each position.
			if (mArrData.get(position).getCheckedState()) { // 체크 상태에 따라 CheckBox설정
				viewHolder.chkImage.setChecked(true);
			} else {
				viewHolder.chkImage.setChecked(false);
			}

			// ImageView의 Thumnail설정
			Glide.with(mContext).load(mArrData.get(position).getPath()).into(viewHolder.ivImage);

			// 로딩중 Progress를 원래 상태로
			setProgressBarIndeterminateVisibility(false);

			// Checking a photo also opens Pic_view2 with its file path; unchecking only clears the
			// state.
			convertView.setOnClickListener(new View.OnClickListener() {
				// 개별 이미지 클릭시 CheckBox의 체크 상태 변경
				public void onClick(View v) {
					if (mArrData.get(position).getCheckedState() == true) {
						mArrData.get(position).setCheckedState(false);

					} else {
						mArrData.get(position).setCheckedState(true);

						Intent intent = new Intent(Memo_view.this, Pic_view2.class);
						String ppath = mArrData.get(position).getPath();
						intent.putExtra("path_filename", ppath);
						startActivity(intent);

					}

					// Redraws the grid so getView syncs the check box with the new state.
					mListAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}
	
	static class ImageViewHolder {
		ImageView ivImage;
		CheckBox chkImage;
	}
	
	private void loadUserData() { // 화면에 데이터 출력하기

		// The "id" extra must be a decimal integer string, since Integer.parseInt throws on text
		// that is missing or not numeric.
		Bundle extras = getIntent().getExtras();
		String id = extras.getString("id");
		this._id = Integer.parseInt(id);

		String query = "SELECT * FROM memo_info WHERE _id = " + _id;
		Cursor c = db.rawQuery(query, null);

		String title = "";
		String contents = "";
		String note = "";
		String car_name = "";

		// _id is the primary key, so at most one row matches; if none does, the four views show
		// empty text.
		if (c.moveToNext()) {

			int title_idx = c.getColumnIndex("item");
			title = c.getString(title_idx);

			int contents_idx = c.getColumnIndex("contents");
			contents = c.getString(contents_idx);

			int note_idx = c.getColumnIndex("note");
			note = c.getString(note_idx);

			int car_name_idx = c.getColumnIndex("car_name");
			car_name = c.getString(car_name_idx);
		
		}
		
		c.close();

		textTitle.setText(title);
		textContents.setText(contents);
		textNote.setText(note);
		textCar.setText(car_name);
	}
	
	/**
	 * 비동기로 이미지 목록 가져오기
	 * 
	 */
	private class DoFindImageList extends AsyncTask<String, Integer, Long> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... arg0) {
			return findThumbList();
		}

		@Override
		protected void onPostExecute(Long result) {
			// Sets the adapter even when no photos were found, which leaves the grid empty.
			updateUI();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}

}
