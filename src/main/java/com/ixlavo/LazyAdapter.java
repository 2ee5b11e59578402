/*
 * Supplies grid cells from two parallel URL arrays. The item count comes from links, and each cell
 * shows thumb at the same index through ImageLoader, so thumb must be at least as long as links.
 * Items and ids are just their positions.
 */
package com.ixlavo;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    Context c;
    private String[] links;
    private String[] thumb;
    /**
     * Static, so each new adapter replaces the inflater that all instances share.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, String[] imagelink, String[] imagethumb) {
        activity = a;
        c = a.getBaseContext();
        links=imagelink;
        thumb=imagethumb;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return links.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
   /**
    * Null observers are ignored because the base observable throws an exception on a null
    * observer.
    */
   public void unregisterDataSetObserver (DataSetObserver observer)
    {
        if (observer != null)
        {
            super.unregisterDataSetObserver(observer);
        } 

    }
     
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled convertView is reused as is, and only its image is rebound below.
        if(convertView==null)
            vi = inflater.inflate(R.layout.grid_cell, null);

        ImageView image=(ImageView)vi.findViewById(R.id.imgDarshan); 
               
        String imglink=thumb[position];
          
        imageLoader.DisplayImage(imglink, image);
        return vi;
    }
}
