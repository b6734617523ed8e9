/*
 * Binds rows of a contacts Cursor to RecyclerView items, showing each row's contact_name and
 * contact_number and attaching click and delete listeners that carry that row's values. The cursor
 * starts null, so the list is empty until notifyToAdapter supplies one. Call registerInterface
 * before rows are created, because each view holder copies the interface reference when it is
 * built.
 */
package com.norretro.caller.name.announcer.activities.contacts;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.activities.notification.AppInfo;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {
    private Context context;
    private Cursor cursor = null;
    private IContactAdapter iContactAdapter;

    /**
     * The Cursor argument is not stored, so rows appear only after notifyToAdapter is called.
     */
    public ContactAdapter(Context context, Cursor swap) {
        this.context =  context;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder takes iContactAdapter as it is now; holders built before registerInterface
        // keep null, and their listeners then do nothing.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_contact_list,parent,false),iContactAdapter,null);
    }

    public void registerInterface(IContactAdapter iContactAdapter) {
        this.iContactAdapter = iContactAdapter;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageButton img_del;
        public TextView tv_name;
       public TextView tv_number;
        IContactAdapter contactAdapter;
        MyViewHolder(@NonNull View itemView, IContactAdapter contactAdapter, ArrayList<AppInfo> appInfoList) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.list_contact_name);
            tv_number = itemView.findViewById(R.id.list_contact_number);
            img_del = itemView.findViewById(R.id.list_contact_delete_icon);
            this.contactAdapter =  contactAdapter;
        }




    }

    public Cursor notifyToAdapter(Cursor cursor) {

        // Passing the cursor already held returns null and changes nothing; otherwise the previous
        // cursor is returned and not closed here, so the caller must close it. Passing null
        // empties the list but skips notifyDataSetChanged.
        if (this.cursor == cursor) {
            return null;
        } else {
            Cursor old = this.cursor;
            this.cursor = cursor;
            if (cursor != null) {
                this.notifyDataSetChanged();
            }
            return old;
        }

    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Moving to the bound position first makes the reads below come from that row; the columns
        // are looked up by name on every bind.
        cursor.moveToPosition(position);
        int nameIndex = cursor.getColumnIndex("contact_name");
        int numberIndex = cursor.getColumnIndex("contact_number");

        String name = cursor.getString(nameIndex);
        String number = cursor.getString(numberIndex);
        holder.tv_name.setText(name);
        holder.tv_number.setText(number);
        holder.itemView.setOnClickListener(new onItemClick(this, holder, name, number));
        holder.img_del.setOnClickListener(new ImageDeleteButton(this, holder, name, number));
    }

    public interface IContactAdapter {

        }
}
