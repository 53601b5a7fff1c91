/*
 * Shows a searchable list of delegates with name, company, country, email, phone and booth, plus a
 * coloured letter badge. The constructor copies the entries into filterData. filter() later clears
 * the same list the caller passed in and refills it from that copy, so the caller's list changes
 * too. Entries whose description is "", "N/A" or "Data Not Availabble" show no arrow and can't be
 * clicked. isEnabled and getView check the same three values, so the two must be changed together.
 */
package com.draterio.indoasian.iv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.model.CommonModel;
import com.draterio.indoasian.iv.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IndianDelegateAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    private List<CommonModel> models;
    /**
     * Holds the colour slot of the row bound last. It is only used inside getView.
     */
    private int count;
    /**
     * A snapshot of every entry taken at construction. filter() always rebuilds the shown list
     * from it, so entries added to the caller's list later are not searched.
     */
    private List<CommonModel> filterData;
    private  int[] color_array;
    private ImageLoader imageLoader;


    public IndianDelegateAdapter(Activity activity, ArrayList<CommonModel>
            arrayModel) {
        this.activity = activity;
        this.models = arrayModel;
        filterData = new ArrayList<>();
        filterData.addAll(models);
        // Only this array's length is used, as the modulus for the badge colour. An empty array
        // makes the modulo in getView throw ArithmeticException.
        color_array=activity.getResources().getIntArray(R.array.agenda_color);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is clickable only if its description is not one of the three placeholder values
        // and the base adapter also allows it. For example, a description of "n/a" still counts as
        // real, because "N/A" is compared case-sensitively.
        return !(models.get(position).getDd_desc().equals("")||models.get(position).getDd_desc().equals("N/A") || models.get(position).getDd_desc().equalsIgnoreCase("Data Not Availabble")) && super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // A new row is inflated only when there is no recycled view. The holder is kept in the
            // tag for later reuse.
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_delegates, null);
            holder.personName = (TextView) view.findViewById(R.id.delegate_person_name);
            holder.companyName = (TextView) view.findViewById(R.id.delegate_comp_name);
            holder.tvCountry = (TextView) view.findViewById(R.id.tv_country);
            holder.letter = (TextView) view.findViewById(R.id.delegate_letter);
            holder.arrow = (ImageView) view.findViewById(R.id.exhibito_right_arrow);
            holder.booth_num = (TextView) view.findViewById(R.id.tv_booth_number);
            holder.tvPhone = (TextView) view.findViewById(R.id.tvPhone);
            holder.ivCountry = (ImageView) view.findViewById(R.id.ivCountry);
            holder.llPhone = (LinearLayout) view.findViewById(R.id.llPhone);
            holder.llMail = (LinearLayout) view.findViewById(R.id.llMail);
            holder.llName = (LinearLayout) view.findViewById(R.id.llName);
            holder.delegate_person_email= (TextView) view.findViewById(R.id.delegate_person_email);
            holder.tvCompanyKeywords=(TextView)view.findViewById(R.id.tvCompanyKeywords);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Same test as isEnabled, so the arrow appears exactly on rows that can be clicked.
        if(models.get(position).getDd_desc().equals("") || models.get(position).getDd_desc().equals("N/A") || models.get(position).getDd_desc().equalsIgnoreCase("Data Not Availabble")){
            holder.arrow.setVisibility(View.GONE);
        }else {
            holder.arrow.setVisibility(View.VISIBLE);
        }
        // Visibilities are reset on every bind, because a recycled view may come from another row.
        // Phone and mail stay hidden while country and booth are shown.
        holder.llPhone.setVisibility(View.GONE);
        holder.llMail.setVisibility(View.GONE);
        holder.tvCountry.setVisibility(View.VISIBLE);
        holder.ivCountry.setVisibility(View.VISIBLE);
        holder.booth_num.setVisibility(View.VISIBLE);
        holder.tvCountry.setText(models.get(position).getDd_country());
        holder.personName.setText(models.get(position).getDd_name());
        holder.delegate_person_email.setText(models.get(position).getDd_email_id());
        holder.tvPhone.setText(models.get(position).getDd_phone());
        holder.booth_num.setText(models.get(position).getDd_booth());
        holder.companyName.setText(models.get(position).getDd_comp_name());
        String temp =holder.companyName.getText().toString();

        // The badge letter is the upper-cased first character of the company name, for example
        // "acme" gives "A". An empty name leaves the badge empty.
        if(!temp.equalsIgnoreCase("")) {
            char ch=temp.charAt(0);
            holder.letter.setText(""+Character.toUpperCase(ch));
        } else {
            holder.letter.setText("");
        }
        // Colours cycle by position. With four colours, position 6 gives 6 % 4 = 2, which is
        // green. Only remainders 0 to 3 set a background, so any other remainder keeps the view's
        // previous one.
        count = position % color_array.length;
        switch (count) {
            case 0:
                holder.letter.setBackgroundResource(R.drawable.bg_agenda_orange);
                break;
            case 1:
                holder.letter.setBackgroundResource(R.drawable.bg_agenda_blue);
                break;
            case 2:
                holder.letter.setBackgroundResource(R.drawable.bg_agenda_green);
                break;
            case 3:
                holder.letter.setBackgroundResource(R.drawable.bg_agenda_pink);
                break;

        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Lower-cases the query with the default locale and keeps the entries whose company name,
     * person name or description contains it. For example, "Ab" matches a company "Fab Ltd". An
     * empty query restores every entry. A null query or null field throws.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        models.clear();
        if (charText.length() == 0) {
            models.addAll(filterData);
        } else {
            for (CommonModel item : filterData) {
                if (item.getDd_comp_name().toLowerCase(Locale.getDefault())
                        .contains(charText) || item.getDd_name().toLowerCase(Locale.getDefault())
                        .contains(charText) || item.getDd_desc().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    models.add(item);
                }
            }
        }
        // Tells the attached list to redraw from the refilled list.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView personName, companyName, letter, booth_num, tvCountry,tvPhone,tvDesignation,tv_booth,delegate_person_email,tvCompanyKeywords;
        LinearLayout llPhone, llMail, llName, llDesignation,ll_booth;
        ImageView arrow,person_img;
        private ImageView ivCountry;
    }


}
