/*
 * Shows nearby places in an expandable list, one group per header string with the places under it.
 * header gives the order of the groups, and child maps each header to its places. Each group is
 * expanded as its header is drawn, so the list appears fully open. Every child row loads its
 * picture and shows address, title and distance. Rows in the "Restaurants" group also show veg and
 * non-veg icons chosen from the place's description.
 */
package com.draterio.indoasian.iv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.model.CommonModel;
import com.draterio.indoasian.iv.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class NearByAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> header;
    private String name, desc, img;
    private LayoutInflater inflater;
    private int item_type = 0;
    private int item_seprator = 1;
    /**
     * Keyed by the same strings held in header. A header with no entry here has zero children.
     */
    private HashMap<String, List<CommonModel>> child;

    public NearByAdapter(Context context, List<String> header, HashMap<String,
            List<CommonModel>> child) {
        this.child = child;
        this.context = context;
        this.header = header;
    }

    @Override
    public int getGroupCount() {
        return header.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CommonModel> childlist = child.get(header.get(groupPosition));
        // A header missing from the map counts as zero children instead of failing.
        return (childlist == null) ? 0 : childlist.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return header.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<CommonModel> childlist = child.get(header.get(groupPosition));
        // Returns null when the group's list is missing or empty. It does not check childPosition
        // against the list size.
        if (childlist != null && childlist.size() > 0)
            return childlist.get(childPosition);
        else
            return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the index within the group, so children of different groups share the same
        // ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int Groupposition, boolean b, View convertview, ViewGroup viewGroup) {
        ViewHolder viewStatus;
        View view = convertview;
        if (view == null) {
            viewStatus = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.elv_nearby_header, null);
            viewStatus.header = (TextView) view.findViewById(R.id.near_place_header);
            view.setTag(viewStatus);
        } else {
            viewStatus = (ViewHolder) view.getTag();
        }
        viewStatus.header.setText(header.get(Groupposition));
        // The parent is cast to ExpandableListView, so this adapter works only there. Expanding on
        // each header bind opens every group as soon as its header is drawn.
        ExpandableListView mExpandableListView = (ExpandableListView) viewGroup;
        mExpandableListView.expandGroup(Groupposition);
        return view;
    }

    @Override
    public View getChildView(int headerPos, int productPos, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHolder viewStatus;
        // Read straight from the map with no null check, so this relies on getChildrenCount giving
        // 0 for headers without a list.
        final CommonModel common_model = child.get(header.get(headerPos)).get(productPos);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elv_nearby_item, null);
            viewStatus = new ViewHolder();
            viewStatus.address = (TextView) convertView.findViewById(R.id.near_adres);
            viewStatus.desc = (TextView) convertView.findViewById(R.id.near_desc);
            viewStatus.distance = (TextView) convertView.findViewById(R.id.near_distance);
            viewStatus.image = (ImageView) convertView.findViewById(R.id.near_placeImg);
            viewStatus.title = (TextView) convertView.findViewById(R.id.near_place);
            viewStatus.ivVeg = (ImageView) convertView.findViewById(R.id.ivVeg);
            viewStatus.ivNonVeg = (ImageView) convertView.findViewById(R.id.ivNonVeg);

            convertView.setTag(viewStatus);
            // The image view is also stored under the near_placeImg key, apart from the holder.
            convertView.setTag(R.id.near_placeImg, viewStatus.image);
        } else {
            viewStatus = (ViewHolder) convertView.getTag();
        }
       // A new ImageLoader is made on each bind. It puts the image from the place's URL into this
       // row's view.
       final ImageLoader imageLoader = new ImageLoader(context);
        imageLoader.DisplayImage(common_model.getNb_img(), viewStatus.image);

        viewStatus.address.setText(common_model.getNd_add());
        viewStatus.title.setText(common_model.getNb_title());
        viewStatus.distance.setText(common_model.getNb_dist());

        // The group name is compared with case ignored, so "restaurants" also gets the icons.
        if(header.get(headerPos).equalsIgnoreCase("Restaurants")){
            // Hidden first, so a recycled row shows no icons of another restaurant.
            viewStatus.ivVeg.setVisibility(View.GONE);
            viewStatus.ivNonVeg.setVisibility(View.GONE);
            try {
                // Only "NonVeg-Veg", "Veg" and "NonVeg" (case ignored) show the icons. Any other
                // value, or a null description whose exception is caught, leaves them hidden.
                if (common_model.getNb_desc().equalsIgnoreCase("NonVeg-Veg")) {
                    viewStatus.ivVeg.setVisibility(View.VISIBLE);
                    viewStatus.ivNonVeg.setVisibility(View.VISIBLE);

                    viewStatus.ivVeg.setImageResource(R.drawable.veg);
                    viewStatus.ivNonVeg.setImageResource(R.drawable.nonveg);
                } else if (common_model.getNb_desc().equalsIgnoreCase("Veg")) {
                    viewStatus.ivVeg.setVisibility(View.VISIBLE);
                    viewStatus.ivNonVeg.setVisibility(View.VISIBLE);

                    viewStatus.ivVeg.setImageResource(R.drawable.veg);
                    viewStatus.ivNonVeg.setImageResource(R.drawable.not_nonveg);
                } else if (common_model.getNb_desc().equalsIgnoreCase("NonVeg")) {
                    viewStatus.ivVeg.setVisibility(View.VISIBLE);
                    viewStatus.ivNonVeg.setVisibility(View.VISIBLE);

                    viewStatus.ivVeg.setImageResource(R.drawable.not_veg);
                    viewStatus.ivNonVeg.setImageResource(R.drawable.nonveg);
                }
            }catch (Exception e){}
        }else{
            // Other groups always hide both icons, which clears any left over from a recycled
            // restaurant row.
            viewStatus.ivVeg.setVisibility(View.GONE);
            viewStatus.ivNonVeg.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView header, title, desc, address, distance;
        ImageView image,ivVeg,ivNonVeg;
    }

}
