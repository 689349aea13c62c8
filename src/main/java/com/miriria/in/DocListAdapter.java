/*
 * Binds a list of Doc_Lst items to rows of the customer_list layout. Each row loads the item's
 * image with Picasso and shows the item's ID in a text view.
 */
package com.miriria.in;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DocListAdapter extends ArrayAdapter<Doc_Lst> {
    Context context;
    int resource;
    ArrayList<Doc_Lst> doc_lsts;

    public DocListAdapter(Context context, int resource, ArrayList<Doc_Lst> doc_lsts) {
        super(context, resource,doc_lsts);
        this.doc_lsts = doc_lsts;
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; recycled rows skip inflation. Every row's image and text are
        // set again below, so a reused view shows the current item and not the old one.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.customer_list, null, true);
        }

        //getting the data of the specified position
        Doc_Lst doc_lst = getItem(position);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.imageViewProduct);
        // Picasso loads asynchronously into the ImageView from whatever path or address getImage
        // returns.
        Picasso.with(context).load(doc_lst.getImage()).into(imageView);

        //getting views
        TextView imageName= (TextView)convertView.findViewById(R.id.id);
        //Setting the data
        imageName.setText(doc_lst.getID());

        return convertView;



    }

}
