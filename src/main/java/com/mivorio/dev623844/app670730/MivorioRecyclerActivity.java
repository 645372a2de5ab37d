/*
 * A list screen: the base onCreate sets photo_index_main, and then this onCreate fills its
 * recycler with one row per entry of getActivityClasses. Each row resolves its entry to an
 * activity in this package. The row shows that activity's manifest label and opens it when tapped.
 */
package com.mivorio.dev623844.app670730;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists other screens: each row shows a screen's title and a tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RecyclerView recycler = findViewById(R.id.recycler);
		recycler.setLayoutManager(new LinearLayoutManager(this));
		// This runs after super.onCreate, so photo_index_main with R.id.recycler is already in
		// place and findViewById finds it.
		recycler.setAdapter(new RowAdapter(getActivityClasses()));
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	private final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final String[] rows;

		RowAdapter(String[] rows) {
			this.rows = rows;
		}

		@Override
		public int getItemCount() {
			// One row per array entry; an empty array gives an empty list.
			return rows.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// simple_list_item_1 is a single TextView with id text1, so the row view is itself the
			// TextView, as the tests cast it.
			View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
			return new RecyclerView.ViewHolder(v) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Each entry is a class name relative to the package, so the entry "X" becomes the
			// package name, a dot, then "X".
			final ComponentName screen = new ComponentName(MivorioRecyclerActivity.this, getPackageName() + "." + rows[position]);
			TextView title = holder.itemView.findViewById(android.R.id.text1);
			try {
				// The title is the activity's label from the manifest. If no such activity is
				// declared, the raw entry is shown instead.
				title.setText(getPackageManager().getActivityInfo(screen, 0).loadLabel(getPackageManager()));
			} catch (PackageManager.NameNotFoundException e) {
				title.setText(rows[position]);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent names only the component, so no extras such as index_position go
					// with it.
					ActivityLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(screen));
				}
			});
		}
	}
}
