/*
 * Adapter that shows each PackageInfoData item as a row with its label and icon.
 */
package com.garrobex.nfcgears;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomPackagesList extends ArrayAdapter<PackageInfoData> {

    private Context context;
    /**
     * Same list given to the superclass, so positions here match the adapter's items.
     */
    private final ArrayList<PackageInfoData> pInfos;

    public CustomPackagesList(Context context, ArrayList<PackageInfoData> pInfos) {
        super(context, R.layout.list_item_with_icon_sdm, pInfos);
        this.context = context;
        this.pInfos = pInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused; with a null root
        // the attach flag has no effect and the row is returned unattached.
        View rowView = inflater.inflate(R.layout.list_item_with_icon_sdm, null, true);
        TextView txtTitle = rowView.findViewById(R.id.item_name);
        ImageView imageView = rowView.findViewById(R.id.icon);

        txtTitle.setText(pInfos.get(position).getLable());
        imageView.setImageDrawable(pInfos.get(position).getIcon());

        return rowView;
    }
}
