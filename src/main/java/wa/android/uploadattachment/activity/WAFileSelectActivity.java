package wa.android.uploadattachment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import wa.android.uploadattachment.data.AttachmentShowVO;

/**
 * Picks one file of the device's storage as an attachment: folders open on a tap, Back goes up
 * one folder (or leaves at the top), a file returns RESULT_OK with the extra "attachment".
 */
public class WAFileSelectActivity extends Activity {

	private File root;
	private File currentDir;
	private TextView pathTextView;
	private ArrayAdapter<String> adapter;
	private List<String> names = new ArrayList<String>();
	private List<File> files = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		pathTextView = new TextView(this);
		ListView listView = new ListView(this);
		layout.addView(pathTextView);
		layout.addView(listView);
		setContentView(layout);

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = files.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					selectFile(file);
				}
			}
		});
		root = Environment.getExternalStorageDirectory();
		showDir(root);
	}

	/**
	 * Lists the folders, then the files, of dir, each by name.
	 */
	private void showDir(File dir) {
		currentDir = dir;
		pathTextView.setText(dir.getPath());
		names.clear();
		files.clear();
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File child : children) {
				if (child.isHidden()) {
					continue;
				}
				files.add(child);
				names.add(child.isDirectory() ? child.getName() + "/" : child.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the file with an empty id, its size in whole KB (rounded up) and its extension.
	 */
	private void selectFile(File file) {
		AttachmentShowVO attachment = new AttachmentShowVO();
		attachment.setAttachmentID("");
		attachment.setAttachmentName(file.getName());
		attachment.setAttachmentPath(file.getPath());
		attachment.setAttachmentSize(getSizeText(file.length()));
		String name = file.getName();
		int dot = name.lastIndexOf(".");
		attachment.setAttachmentType(dot >= 0 ? name.substring(dot) : "");
		Intent data = new Intent();
		data.putExtra("attachment", attachment);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * A byte count as whole KB, rounded up: 1 byte gives "1KB", 2048 bytes "2KB".
	 */
	static String getSizeText(long bytes) {
		return ((bytes + 1023) / 1024) + "KB";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && currentDir != null && !currentDir.equals(root)
				&& currentDir.getParentFile() != null) {
			showDir(currentDir.getParentFile());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
