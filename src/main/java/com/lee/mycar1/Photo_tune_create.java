/*
 * Lets the user choose gallery photos and link them to a tune entry by inserting (tune_id,
 * photo_id) rows into photo_tune_info in MyCar1.db. At startup an AsyncTask searches MediaStore
 * off the main thread for images added around the 15th of the intent's year and month, dropping
 * any photo already in that table, and gathers the rest in mThumbImageInfoList. Once the search
 * finishes, updateUI hands that list to ImageAdapter, whose constructor also makes it mArrData.
 * Taps in the grid flip each item's checked flag, and Save stores only the flagged items.
 */
package com.lee.mycar1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Photo_tune_create extends Activity{
	
	Button btnSave=null;
	Button btnCancel=null;
    
	//DB
	SQLiteDatabase db=null;
	/**
	 * Written by Save and queried by findThumbList to hide photos that are already linked.
	 */
	private static final String TABLE = "photo_tune_info";
	/**
	 * Opened in DoFindImageList.onPreExecute and closed in onPostExecute.
	 */
	ProgressDialog mLoagindDialog;
	
	/**
	 * Replaced by the ImageAdapter constructor with the very list in mThumbImageInfoList, so grid
	 * selections and Save read the same items.
	 */
	private ArrayList<GalleryItem> mArrData = new ArrayList<GalleryItem>();
	/**
	 * Appended to by findThumbList on the background thread before the adapter is built.
	 */
	ArrayList<GalleryItem> mThumbImageInfoList;
	
	GridView mGvImageList;
	ImageAdapter mListAdapter;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_create);
        
        btnSave=(Button)findViewById(R.id.btnSave);
        btnCancel=(Button)findViewById(R.id.btnCancel);
        
        //db open
        db=openOrCreateDatabase("MyCar1.db",MODE_PRIVATE, null);        
        
        // Cancel leaves the screen without writing any rows.
        btnCancel.setOnClickListener(new View.OnClickListener(){
        	
          	public void onClick(View v) {
        		finish();
        	}		
        });        
        
        
        // Save writes one row per checked photo, then finishes and shows the data_reg message.
        btnSave.setOnClickListener(new View.OnClickListener(){
        
        	public void onClick(View v) {
        		
        		//Intent로 넘어온 tune_id 받기
				String id=getIntent().getExtras().getString("tune_id");
				// tune_id comes in as a string extra from Photo_tune_create0; a non-numeric value
				// throws NumberFormatException from parseInt before anything is inserted.
				int tune_id=Integer.parseInt(id);
				
				
				// mArrData is filled only by the ImageAdapter constructor in updateUI; before the
				// image search has finished, saving stores nothing.
				for(int i=0; i<mArrData.size(); i++){
				
					//체크된 사진들만 저장
					if(mArrData.get(i).getCheckedState()){
						//tune_id와 선택된 photo_id를 photo_tune_info 테이블에 저장
						String photo_id=mArrData.get(i).getId();			
		        		ContentValues values=new ContentValues();
		        		values.put("tune_id",tune_id);		        	
		        		values.put("photo_id",photo_id);
		        		
			        	// A failed insert returns -1 and is only logged; the loop still tries the
			        	// remaining checked photos.
			        	if(db.insert(TABLE,null, values)==-1) {
			        		Log.e(getLocalClassName(),"db insert - error occurred");
			        					
		        		}
					}				
				}   		
				    		        		        		        		
			    		
				finish();   	
				Toast.makeText(Photo_tune_create.this,R.string.data_reg,Toast.LENGTH_SHORT).show();		
        	}		
        });  
                
        // Must exist before the task runs, since findThumbList adds to it off the main thread.
        mThumbImageInfoList=new ArrayList<GalleryItem>();
		mGvImageList=(GridView)findViewById(R.id.gvImageList);
		// Until onPostExecute runs updateUI, the grid shows nothing.
		new DoFindImageList().execute();
    }
    
    /**
     * Called from doInBackground, so it only fills mThumbImageInfoList and touches no views; the
     * return value counts the added items.
     */
    private long findThumbList(){
    	long returnValue=0;	
    	
    	//넘어온 연/월의 15일을 기준으로 이전 15일, 이후 17일 사이의 사진 목록 구하기
    	String ddate=null;
    	SimpleDateFormat fdf=new SimpleDateFormat("yyyy.MM.dd");
    	
		String yyy=getIntent().getExtras().getString("yyear");
		String mm=getIntent().getExtras().getString("mon");		
		int mmon=Integer.parseInt(mm);
		// Zero-pads months below 10 for the yyyy.MM.dd pattern: mon "7" yields ".07.15", mon "12"
		// yields ".12.15".
		if(mmon<10){
			ddate=yyy+".0"+Integer.toString(mmon)+".15";
		}
		else if(mmon>=10){
			ddate=yyy+"."+Integer.toString(mmon)+".15";
		}
      		
		Date date2=null;
		
		try {
			// SimpleDateFormat uses the default time zone, so the result is local midnight on the
			// 15th.
			date2=fdf.parse(ddate);
		} 
		catch (ParseException e1) {			
			e1.printStackTrace();
		}
    	
    	ContentResolver cr=getContentResolver();
    			
    	String[] projection={MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA,};
    	
    	// date_added is stored in seconds, hence the division by 1000 below; the comparisons
    	// exclude both ends.
    	String selection="date_added > ?  and date_added < ?";
    	String ffrom=Long.toString((date2.getTime()-1296000000)/1000);		// month_sec_15day=(1000*60*60*24*15)=1,296,000,000    	
    	// 1,468,800,000 ms equals 17 days (17 × 86,400,000); with the 15 days before, the search
    	// covers 32 days.
    	String tto=Long.toString((date2.getTime()+1468800000)/1000);    	  	
    	String[] selectionArgs={ffrom,tto};    	  		
    	// Sorted newest first, so the latest photos head the grid.
    	Cursor imageCursor=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,selection,selectionArgs,"date_added desc ");
    	
    	int imageIDCol=imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
    	int imageDataCol=imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
    	
    	while(imageCursor.moveToNext()){   	   	
    		
    		//해당 photo_id가 이미 tune에 추가된 사진인지 검사. 해당 photo_id를 가진 레코드가 DB에 존재한다면 이미 추가된 사진
    		String image_id=imageCursor.getString(imageIDCol);
    		String Q_GET_LIST2="select * from photo_tune_info WHERE photo_id=?";
    		// The lookup ignores tune_id, so a photo already linked to any tune is hidden, not
    		// just those on the current one.
    		Cursor m_cursor=db.rawQuery(Q_GET_LIST2,new String[]{image_id});
			// Only photos without a matching row are added, each initially unchecked.
			if(m_cursor==null||m_cursor.getCount()<1){    			
    	    		
		    	GalleryItem thumbInfo=new GalleryItem();		    		
		    	thumbInfo.setId(imageCursor.getString(imageIDCol));
		    	// The DATA column feeds both data and path; the path is later loaded by Glide and
		    	// passed to Pic_view.
		    	thumbInfo.setData(imageCursor.getString(imageDataCol));
		    	
		    	String path=imageCursor.getString(imageDataCol);		    	    
		    	thumbInfo.setPath(path);
		    	thumbInfo.setCheckedState(false);
	    	    
			    mThumbImageInfoList.add(thumbInfo);
			    returnValue++;
    			}
			// Each lookup cursor is closed per photo so they do not pile up during the loop.
			m_cursor.close();
    	}
    	
    	imageCursor.close();
    	
    	return returnValue;
    }
    
    /**
     * Runs on the main thread once findThumbList is done; building ImageAdapter also points
     * mArrData at the filled list.
     */
    private void updateUI(){
    	//GridView 사진 목록   	    	
        mListAdapter=new ImageAdapter(Photo_tune_create.this,R.layout.gallery_cell,mThumbImageInfoList);
        mGvImageList.setAdapter(mListAdapter);
    }

	private class DoFindImageList extends AsyncTask<String, Integer, Long>{
		
		protected void onPreExecute(){
			// Indeterminate and cancelable, so Back closes the dialog without stopping the search.
			mLoagindDialog=ProgressDialog.show(Photo_tune_create.this,null,"로딩중...",true,true);
			super.onPreExecute();
		}
		
		protected Long doInBackground(String... params){
			return findThumbList();
		}
		
		protected void onPostExecute(Long result){
			// Fills the grid first, then dismisses the dialog and shows the photo_no message for
			// each completed search.
			updateUI();
			mLoagindDialog.dismiss();
			Toast.makeText(Photo_tune_create.this, R.string.photo_no,Toast.LENGTH_SHORT).show();
		}
		
		protected void onCancelled(){
			super.onCancelled();
		}
	}
	
	/**
	 * Holds a cell's checkbox and image view as its tag so rebinding avoids repeated findViewById.
	 */
	static class ImageViewHolder{
		CheckBox chkImage;
		ImageView ivImage;
	}
	
	/**
	 * Adapter for the grid backed by mArrData; each cell loads its photo through Glide and sets a
	 * checkbox from the item's checked flag.
	 */
	private class ImageAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mLiInflater;
		private int mCellLayout;
		
		public ImageAdapter(Context c,int cellLayout,ArrayList<GalleryItem> thumbImageInfoList){
			mContext=c;
			mCellLayout=cellLayout;
			// Writes the activity's field, which is what lets Save see the selections made here.
			mArrData=thumbImageInfoList;
			mLiInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount(){
			return mArrData.size();
		}
		
		public Object getItem(int position){
			return mArrData.get(position);
		}
		
		public long getItemId(int position){
			return position;
		}
		
		public View getView(final int position,View convertView,ViewGroup parent){
			// Only freshly inflated cells get a new holder; reused ones keep theirs.
			if(convertView==null){
				convertView=mLiInflater.inflate(mCellLayout,parent,false);
				ImageViewHolder holder=new ImageViewHolder();
				holder.ivImage=(ImageView)convertView.findViewById(R.id.ivImage);
				holder.chkImage=(CheckBox)convertView.findViewById(R.id.chkImage);
				convertView.setTag(holder);
			}
			ImageViewHolder holder=(ImageViewHolder)convertView.getTag();
			
			// Setting the checkbox both ways clears any check left over from the item a reused
			// cell showed before.
			if(mArrData.get(position).getCheckedState()){
				holder.chkImage.setChecked(true);
			}
			else{
				holder.chkImage.setChecked(false);
			}
			
			Glide.with(mContext).load(mArrData.get(position).getPath()).into(holder.ivImage);	
			
			setProgressBarIndeterminateVisibility(false);
    		
			
			// Attached on each bind so the listener uses the current position, not the one the
			// reused cell was created for.
			convertView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){					
					// Tapping a checked item unchecks it; tapping an unchecked one checks it and
					// opens Pic_view with its path as "ppath".
					if(mArrData.get(position).getCheckedState()){						
						mArrData.get(position).setCheckedState(false);
					}
					else{
						mArrData.get(position).setCheckedState(true);
						
						//썸네일 클릭했을 때 원본 사진 보여주기
						Intent intent=new Intent(Photo_tune_create.this,Pic_view.class);						
						String ppath=mArrData.get(position).getPath();
						intent.putExtra("ppath",ppath);	
						startActivity(intent);
						
					}
					// Forces the grid to rebind so the checkbox shows the changed flag.
					mListAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

}
