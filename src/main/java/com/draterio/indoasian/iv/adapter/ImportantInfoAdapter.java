/*
 * Shows a list of contact entries, each row giving a name, phone number, place, email and address
 * with a small icon beside each text. Each row view is inflated once, and a Holder stores its
 * views. The call and message buttons get their click listeners only at that point. The listeners
 * read Holder.position at click time, and getView updates it on every bind, so a recycled row acts
 * on the item it currently shows. A tap on call places a phone call only when CALL_PHONE is
 * already granted. A tap on message opens an email composer addressed to the row's email.
 */
package com.draterio.indoasian.iv.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draterio.indoasian.iv.R;
import com.draterio.indoasian.iv.model.CommonModel;

import java.util.ArrayList;

public class ImportantInfoAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * The caller's list itself, not a copy, so getCount and getView read whatever it holds at the
     * moment they run.
     */
    private ArrayList<CommonModel> models;
    /**
     * Overwritten in each getView with the phone text of the row just bound, so it holds the last
     * row drawn, not a chosen one.
     */
    private String no;
    /**
     * Likewise overwritten with the email text of the last row bound.
     */
    private String strEmail;

    public ImportantInfoAdapter(Activity activity, ArrayList<CommonModel>
            arrayModel) {
        this.activity = activity;
        this.models = arrayModel;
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
        // Ids are plain positions, so they follow the item at that index rather than a particular
        // entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        View viewStatus = convertView;
        // A row is inflated and its icons and listeners are set up only when there is no recycled
        // view to reuse.
        if (viewStatus == null) {
            holder = new Holder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            View rowView = inflater.inflate
                    (R.layout.list_item_contact_details, null);
            Drawable name = activity.getResources().getDrawable(R.drawable.about_17);
            // setCompoundDrawables draws a drawable using its own bounds, so each icon gets a 30
            // by 30 box before use; without bounds it would not show.
            name.setBounds(0, 0, 30, 30);
            Drawable icall = activity.getResources().getDrawable(R.drawable.icall);
            icall.setBounds(0, 0, 30, 30);
            Drawable iPur = activity.getResources().getDrawable(R.drawable.ipur);
            iPur.setBounds(0, 0, 30, 30);
            Drawable imail = activity.getResources().getDrawable(R.drawable.imai);
            imail.setBounds(0, 0, 30, 30);
            Drawable icontact = activity.getResources().getDrawable(R.drawable.contact);
            icontact.setBounds(0, 0, 30, 30);

            holder.name = (TextView) rowView.findViewById(R.id.imp_info_person_name);
            // The icons don't follow the drawable names: name gets ipur, issue gets about_17, and
            // designation gets contact.
            holder.name.setCompoundDrawables(iPur, null, null, null);
            holder.contact_no = (TextView) rowView.findViewById(R.id.imp_info_phn_no);
            holder.contact_no.setCompoundDrawables(icall, null, null, null);
            holder.issue = (TextView) rowView.findViewById(R.id.imp_info_issue);
            holder.issue.setCompoundDrawables(name, null, null, null);
            holder.email = (TextView) rowView.findViewById(R.id.imp_info_email);
            holder.email.setCompoundDrawables(imail, null, null, null);

            holder.desgination = (TextView) rowView.findViewById(R.id.imp_info_desig);
            holder.desgination.setCompoundDrawables(icontact, null, null, null);
            holder.call = (LinearLayout) rowView.findViewById(R.id.call_layout);
            holder.message = (LinearLayout) rowView.findViewById(R.id.message_layout);

            holder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item through holder.position, which is updated on every bind,
                    // instead of the position captured when the listener was made.
                    String no = models.get(holder.position).getIm_phn();
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // The number is appended after "tel:+", so a stored "12345" becomes
                    // "tel:+12345".
                    callIntent.setData(Uri.parse("tel:+"+models.get(holder.position).getIm_phn()));

                    // Without a granted CALL_PHONE permission the tap does nothing; no permission
                    // request is made here.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        activity.startActivity(callIntent);
                    }
                }
            });

            holder.message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent int_email = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type asks for apps that handle email. EXTRA_EMAIL takes
                    // an array, hence the one-element array of recipients.
                    int_email.setType("message/rfc822");
                    int_email.putExtra(Intent.EXTRA_EMAIL,new String[]{models.get(holder.position).getIm_email()});
                    activity.startActivity(int_email);
                }
            });
            convertView = rowView;
            // The holder rides on the view's tag so the else branch can get it back when the view
            // is recycled.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Set before the texts so both listeners on this reused view point at the item now bound.
        holder.position = position;
        // Html.fromHtml renders any markup or entities in the stored text, for example "&amp;"
        // shows as "&".
        holder.email.setText(Html.fromHtml(models.get(position).getIm_email()));
        strEmail = holder.email.getText().toString();
        holder.desgination.setText(Html.fromHtml(models.get(position).getIm_add()));
        holder.name.setText(Html.fromHtml(models.get(position).getIm_desc()));
        holder.contact_no.setText(Html.fromHtml(models.get(position).getIm_phn()));
        holder.issue.setText(Html.fromHtml(models.get(position).getIm_place()));
        no = holder.contact_no.getText().toString();
        return convertView;

    }

    /**
     * Shows a dialog listing the items. Picking one with flag 0 places a call to it, provided
     * CALL_PHONE is granted. Flag 1 opens the messaging screen with the item as its address. Any
     * other flag does nothing.
     */
    private void alertdialog(final CharSequence[] items, final int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Number");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (flag){
                    case 0:
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        // Unlike the row's call button, no "+" is added here, so the item text
                        // becomes the tel URI as it is.
                        callIntent.setData(Uri.parse("tel:"+String.valueOf(items[item])));
                        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            activity.startActivity(callIntent);
                        }
                        break;
                    case 1:
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        smsIntent.setType("vnd.android-dir/mms-sms");
                        // The "address" extra passes the picked number to the messaging screen
                        // opened by the vnd.android-dir/mms-sms type.
                        smsIntent.putExtra("address", items[item]);
                        activity.startActivity(smsIntent);
                        break;

                }
            }
        });
        // The listener is empty, and a dialog button dismisses the dialog by default, so Cancel
        // just closes it.
        builder.setNeutralButton("Cancel",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Caches a row's views and the position currently bound, so clicks and rebinds skip
     * findViewById.
     */
    private static class Holder {
        TextView name;
        TextView contact_no;
        TextView issue;
        TextView desgination;
        TextView email;
        LinearLayout call, message;
        // position of the row currently bound to this recycled view
        int position;
    }
}
