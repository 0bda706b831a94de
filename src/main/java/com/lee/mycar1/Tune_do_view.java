/*
 * Shows one maintenance record from tune_do_info with a grid of its attached photos, and lets the
 * user edit the record, delete it, add photos or remove checked photos. onCreate opens the
 * database, fills the text fields through loadUserData and wires the buttons. It then starts
 * DoFindImageList, whose background step findThumbList matches photo_tune_info rows to MediaStore
 * images and whose result step updateUI builds ImageAdapter. The record id taken from the
 * launching intent is kept in _id and used by every query and by the intents to the edit and photo
 * screens. The edit and add-photo buttons, a confirmed delete and the photo delete all end with
 * finish().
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

public class Tune_do_view extends Activity{

	private int _id = 0;
	
	/**
	 * Set by the ImageAdapter constructor, so it stays empty until updateUI runs after the
	 * background load; btnDel2 reads it directly.
	 */
	private ArrayList<GalleryItem> mArrData = new ArrayList<GalleryItem>();
	
	ProgressDialog mLoagindDialog;
	GridView mGvImageList;
	ArrayList<GalleryItem> mThumbImageInfoList;
	ImageAdapter mListAdapter;
	
	ArrayList<TextView> list = null;
	Button btnEdit = null;
	Button btnDel = null;
	Button btnCreate = null;
	Button btnDel2 = null;
	
	TextView textName = null;
	TextView textDate = null;
	TextView textItem = null;
	TextView textMile = null;
	TextView textAmount = null;
	TextView textCard = null;
	TextView textPlace = null;
	TextView textNote = null;
	ListView listView = null;
	SQLiteDatabase db = null;		

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tune_do_view);

		textName = (TextView)findViewById(R.id.textName);
		textDate = (TextView)findViewById(R.id.textDate);
		textItem = (TextView)findViewById(R.id.textItem);
		textMile = (TextView)findViewById(R.id.textMile);
		textAmount = (TextView)findViewById(R.id.textAmount);
		textCard = (TextView)findViewById(R.id.textCard);
		textPlace = (TextView)findViewById(R.id.textPlace);
		textNote = (TextView)findViewById(R.id.textNote);
		
		
        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnDel = (Button) findViewById(R.id.btnDel);
        btnCreate = (Button) findViewById(R.id.btnCreate);
        btnDel2 = (Button) findViewById(R.id.btnDel2);
                
        db = openOrCreateDatabase("MyCar1.db", MODE_PRIVATE, null);     
        // Must run before DoFindImageList starts, because it sets _id, which findThumbList uses to
        // pick this record's photo rows.
        loadUserData();  
        
		btnCreate.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			
				Intent intent = new Intent(Tune_do_view.this, Photo_tune_create_check.class);
				// The photo screen receives the id under "tune_id" as a string, e.g. _id 7 is sent
				// as "7".
				intent.putExtra("tune_id", Long.toString(_id));			
				startActivity(intent);
				finish();				
			}
		});
        
		//추가 수정하기
		btnEdit.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {			

					Intent intent = new Intent(Tune_do_view.this, Tune_do_edit.class);
					// Sent as a string under "id", the same form loadUserData reads and parses for
					// this screen.
					intent.putExtra("id", Long.toString(_id));			
					startActivity(intent);
					finish();
				}
		});	
			
			// 삭제 
			btnDel.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
					AlertDialog.Builder builder = new AlertDialog.Builder(Tune_do_view.this);
					builder.setMessage("삭제 하시겠습니까?");
					// The positive button only dismisses the dialog; the negative button below is
					// the one that performs the delete.
					builder.setPositiveButton("취소", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							dialog.cancel();
						}
					});
					builder.setNegativeButton("확인", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
					
							//작업수행			
							String query = "DELETE FROM tune_do_info WHERE _id= " + _id;
							// With _id 5 the two statements are "DELETE FROM tune_do_info WHERE
							// _id= 5" and "DELETE FROM photo_tune_info WHERE tune_id= 5", removing
							// the record and all its photo links; the image files on the device
							// are not touched.
							String query2 = "DELETE FROM photo_tune_info WHERE tune_id= " + _id;
					        db.execSQL(query);
					        db.execSQL(query2);
					        finish();				
						}
					});		
					builder.show();
				} 		
			}); 		
			
			// 사진 삭제 
			btnDel2.setOnClickListener(new Button.OnClickListener(){
				public void onClick(View v){
			
							//작업수행			
	
							for(int i=0; i<mArrData.size(); i++){
								
								// Only items toggled in the grid are removed; each delete matches
								// both this record's id and the photo's MediaStore id, so the same
								// photo linked to another record keeps that link.
								if(mArrData.get(i).getCheckedState() == true){
								String photo_id = mArrData.get(i).getId();
								String query = "DELETE FROM photo_tune_info WHERE tune_id=" + _id + " and photo_id='" + photo_id + "'";
						        db.execSQL(query);
		
								}
				
							}
					        // Closes after the loop even if nothing was checked, in which case no
					        // rows change.
					        finish();				

				}		
			}); 			

        mThumbImageInfoList = new ArrayList<GalleryItem>();
        mGvImageList = (GridView) findViewById(R.id.gvImageList);

        new DoFindImageList().execute();

      }
    
    //Find image list
      private class DoFindImageList extends AsyncTask<String, Integer, Long>{

  		@Override
  		protected void onPreExecute() {
  			super.onPreExecute();
  		}

  		@Override
  		protected Long doInBackground(String... params) {		
  			
  			// Runs off the main thread and only queries and fills mThumbImageInfoList, leaving all
  			// view work to onPostExecute.
  			long result = findThumbList();
  			
  			return result;
  		}
  	  	 
  		@Override
  		protected void onPostExecute(Long result) {
  			
  			// Runs on the main thread after doInBackground returns, so the grid can safely be
  			// given its adapter here.
  			updateUI();
  		}

  		@Override
  		protected void onCancelled() {
  			super.onCancelled();
  		}    	  
      }
    
    
  //get sqlite
  	private long findThumbList() {
  		
  		long returnValue = 0;
  		
  		String[] projection = null;
  		String selection = null;
  		String[] selectionArgs = null;
  		
  		ContentResolver cr = getContentResolver();

			// A record can have several photo rows; for each one a separate MediaStore query looks
			// the image up by its _ID to get its file path.
			String Q_GET_LIST = "select * from photo_tune_info WHERE tune_id = " + _id;
			Cursor m_cursor = db.rawQuery(Q_GET_LIST, null);		
			
			while(m_cursor.moveToNext()) {
				
				String photo_id = m_cursor.getString(m_cursor.getColumnIndex("photo_id"));
				
			     projection = new String[] {
			    		 MediaStore.Images.Media._ID,
			    		 MediaStore.Images.Media.DATA,
			     };
			     
		            selection =  MediaStore.Images.Media._ID+" = ?";
		            selectionArgs =  new String[] {photo_id};			     
			     
			// If the image is no longer on the device this cursor is empty and no item is added
			// for that row, so the grid can show fewer photos than photo_tune_info lists.
			Cursor imageCursor = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // 데이터 주소
					projection, selection, selectionArgs, null);
		                
				int imageIDCol = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
		
				while (imageCursor.moveToNext()) {
					GalleryItem thumbInfo = new GalleryItem();			
					thumbInfo.setId(imageCursor.getString(imageIDCol));
					thumbInfo.setData(imageCursor.getString(imageDataCol));			
					String path = imageCursor.getString(imageDataCol);
					thumbInfo.setPath(path);		
					// Every item starts unchecked; taps in the grid flip this flag and btnDel2
					// reads it.
					thumbInfo.setCheckedState(false);		
					mThumbImageInfoList.add(thumbInfo);		
					// Counts items actually added, e.g. three photo rows of which one image is
					// gone gives 2.
					returnValue++;		
				}
				imageCursor.close();	
			}
			m_cursor.close();		  
			
			return returnValue;
  		
  	}
    
    //Update UI
    private void updateUI(){
    	
        // After this call mArrData and mThumbImageInfoList are the same list, which the delete
        // button and the cell click handlers then read.
        mListAdapter = new ImageAdapter(Tune_do_view.this, R.layout.gallery_cell, mThumbImageInfoList);
        mGvImageList.setAdapter(mListAdapter);
    	
    }
    


    
    
    //user load
    private void loadUserData() {

			// Expects a numeric string under "id"; a non-numeric value makes Integer.parseInt
			// throw NumberFormatException.
			String id = getIntent().getExtras().getString("id");
			_id = Integer.parseInt(id);			
			String query = "SELECT * FROM tune_do_info WHERE _id = " + _id;
	        Cursor c = db.rawQuery(query, null);	        
			String  car_name = ""; 
			String ddate = ""; 
			String  item = ""; 
			String  mile = ""; 
			String  amount = ""; 
			String  cards = ""; 
			String  place = ""; 
			String  note = "";			

			// Only the first matching row is read; if none matches, every field is shown as an
			// empty string.
			if(c.moveToNext()) {
				int car_name_idx = c.getColumnIndex("car_name");
				car_name = c.getString(car_name_idx);
				int ddate_idx = c.getColumnIndex("ddate");
				ddate = c.getString(ddate_idx);
				int item_idx = c.getColumnIndex("item");
				item = c.getString(item_idx);
				int mile_idx = c.getColumnIndex("mile");
				mile = c.getString(mile_idx);
				int amount_idx = c.getColumnIndex("amount");
				amount = c.getString(amount_idx);
				int cards_idx = c.getColumnIndex("cards");
				cards = c.getString(cards_idx);
				int place_idx = c.getColumnIndex("place");
				place = c.getString(place_idx);
				int note_idx = c.getColumnIndex("note");
				note = c.getString(note_idx);			
			}
			c.close();
			
			textName.setText(car_name);
			textDate.setText(ddate);
			textItem.setText(item);
			textMile.setText(mile);
			textAmount.setText(amount);
			textCard.setText(cards);
			textPlace.setText(place);
			textNote.setText(note);	    
 
	}
    
    
    
    

    /**
     * Grid adapter over mArrData that binds each GalleryItem to a cell holding an image and a
     * check box.
     */
    private class ImageAdapter extends BaseAdapter{
    	
    	private LayoutInflater mLiInflater;
    	private Context mContext;
    	private int mCellLayout;




		public ImageAdapter(Context c, int cellLayout, 		ArrayList<GalleryItem> thumbImageInfoList) {
			
			mContext = c;
			mCellLayout = cellLayout;
			mArrData = thumbImageInfoList;
			
			mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			
		}

		@Override
		public int getCount() {
			return mArrData.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			//Set Image View
			if(convertView == null){
				
				// A cell is inflated only when no recycled view is offered; its holder caches the
				// two child views so later binds skip findViewById.
				convertView = mLiInflater.inflate(mCellLayout, parent, false);
			
				ImageViewHolder holder = new ImageViewHolder();
				
				holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				holder.chkImage = (CheckBox) convertView.findViewById(R.id.chkImage);
				
				convertView.setTag(holder);
				
			}
			
			//Bind image
			ImageViewHolder holder = (ImageViewHolder) convertView.getTag();

			// Set on every bind because a recycled cell may still show another item's check state.
			if ( mArrData.get(position).getCheckedState() ) {
				holder.chkImage.setChecked(true);
			} else {
				holder.chkImage.setChecked(false);
			}
			
		       // Glide loads the file at the stored path into the image view asynchronously.
		       Glide.with(mContext)
		               .load(mArrData.get(position).getPath())
		               .into(holder.ivImage);				        
			
			setProgressBarIndeterminateVisibility(false);
			
			// Each bind sets a new listener, replacing the one a recycled cell had, so pos always
			// refers to the item now bound.
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {

					// Tapping a checked cell unchecks it; tapping an unchecked cell checks it and
					// also opens Pic_view2 with that image's path under "path_filename".
					if ( mArrData.get(pos).getCheckedState() ) { 
						mArrData.get(pos).setCheckedState(false);
					} else {
						mArrData.get(pos).setCheckedState(true);
					  	 
						Intent intent = new Intent(Tune_do_view.this, Pic_view2.class);
						String ppath = mArrData.get(position).getPath();
						intent.putExtra("path_filename", ppath);				
						startActivity(intent);				
					}


					
					// Rebinds the visible cells so their check boxes match the flag just flipped.
					mListAdapter.notifyDataSetChanged();

				}
			});
			
			return convertView;
			
		}
    	
    }
    
    /**
     * Stored as the tag of each inflated cell so getView can reuse its child views.
     */
    static class ImageViewHolder{
    	ImageView ivImage;
    	CheckBox chkImage;
    }


    
}
