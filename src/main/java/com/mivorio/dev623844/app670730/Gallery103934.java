/*
 * Shows the photos bundled as app assets in a grid of square thumbnails. Tapping a cell opens a
 * separate content screen, and a long press offers a menu to set the photo as wallpaper or share
 * it. To set a wallpaper, the code checks the storage permission and then either copies the asset
 * into the public Pictures folder and sends a chooser for the MediaStore entry, or streams the
 * asset to WallpaperManager directly. The wallpaperPending flag is shared with WallpaperReceiver
 * so that a toast appears only after a change this screen requested. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev623844.app670730;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery103934 extends MivorioActivity implements ItemClickListener
{
    // Constants
    private final static boolean wallpaperSupported = !DeviceCheck.isDeviceRestricted();
    /**
     * Always true, so the share entry is always added to the long-press menu and the context-menu
     * listener is always registered.
     */
    private final static boolean shareEnabled = true;

    // Start position
    int startPosition = -1;
    private int lastPosition = -1;

    // Flag set when an image is sent to be set as wallpaper
    private boolean wallpaperPending = false;

    // Receives broadcast on wallpaper change... displays a toast letting the user know it worked OK
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

    /**
     * Static, so every instance of this screen shares one helper, and hasInterstitial queries it.
     */
    private final static MivorioActivity.InterstitialHelper adHelper = new MivorioActivity.InterstitialHelper();

    // UI controls
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;

    // Photo grid resources
    private int itemSize = 0;
    private int spanCount = 0;

    /**
     * Fixed at Grid, so onCreate always picks GridLayoutManager and adds the spacing decoration.
     */
    private int layoutType = PhotoAdapter.LayoutType_Grid;

    private Uri exportPhotoToPictures(int position, boolean isWallpaper)
    {
        String assetPath = getPhotoPath(position);
        // No asset path for this position means there is nothing to export, so the caller gets
        // null.
        if ((assetPath == "") || (Uri.parse(assetPath) == null))
        {
            return null;
        }

        Uri assetUri = Uri.parse(assetPath);
        String assetName = assetUri.getLastPathSegment();
        // The extension keeps its dot, so "beach.png" gives ".png".
        String ext = assetName.substring(assetName.lastIndexOf("."));

        String prefix = assetName;
        // The only caller passes wallpaperSupported, which is true at that point because the
        // caller returns early otherwise, so this branch is the one taken.
        if (isWallpaper)
        {
            if ((assetName == null) || (("").equals(assetName)))
            {
                prefix = "wallpaper";
                ext = ".jpg";
            }
            else
            {
                ext = assetName.substring(assetName.lastIndexOf("."));
                // Wallpaper copies lose the asset's base name but keep its extension, for example
                // wallpaper.png, then wallpaper1.png.
                prefix = "wallpaper";
            }
        }
        else
        {
            if ((assetName == null) || (("").equals(assetName)))
            {
                prefix = "image";
                ext = ".jpg";
            }
        }

        File destDir;

        // getExternalStoragePublicDirectory exists only from API 8, so older devices build the
        // same Pictures subfolder path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Glitter Wallpaper");
        }
        else
        {
            destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Glitter Wallpaper");
        }

        // The result of mkdirs is ignored; if the folder still cannot be written, the copy below
        // throws and the IOException is caught.
        if (!destDir.exists())
        {
            //noinspection ResultOfMethodCallIgnored
            destDir.mkdirs();
        }

        String path = destDir.getAbsolutePath();

        if (path != null)
        {
            path = uniqueFileName(path, prefix, ext);
        }

        File file = null;
        Uri uri = null;

        if (path != null)
        {
            uri = Uri.parse(path);
            if (uri != null)
            {
                file = new File(uri.getPath());
            }
        }

        if (file != null)
        {
            try
            {
                // AssetFileDescriptor.openFd only works for assets stored uncompressed in the
                // package; otherwise it throws and is caught below.
                AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);

                copyAssetToFile(afd, file);

                // The scan is broadcast only after a successful copy, because copyAssetToFile
                // rethrows on failure and control skips to the catch.
                final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intent);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }

        return uri;
    }

    /**
     * Returns the MediaStore content Uri for a file. It first queries the images table for a row
     * whose DATA column equals the absolute path; if found, it appends the row's _ID, for example
     * id 42 gives .../images/media/42. If no row is found and the file exists, it inserts a row
     * holding only DATA. If the file is missing, it returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File fileToAdd)
    {
        String path = fileToAdd.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);

        // The cursor is closed on both branches before anything is returned.
        if ((cursor != null) && (cursor.moveToFirst()))
        {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int id = cursor.getInt(idx);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (fileToAdd.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return null;
    }

    private static String uniqueFileName(String path, String prefix, String ext)
    {
        String filename = prefix + ext;
        File file = new File(path, filename);
        int suffixNumber = 0;
        while (file.exists())
        {
            suffixNumber++;
            filename = prefix + suffixNumber + ext;
            file = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * Streams the asset into outFile through an 8 KB buffer until read returns -1, closing both
     * streams in finally. Any IOException is logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File outFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        byte[] buff = new byte[8192];

        try
        {
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            while (true)
            {
                int count = in.read(buff);
                if (count == -1)
                {
                    break;
                }

                out.write(buff, 0, count);
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            // Rethrown so that exportPhotoToPictures skips the media-scan broadcast for a failed
            // copy.
            throw ex;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }

                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }


    /**
     * Maps an adapter position to an asset path by indexing the photo_files array. The adapter
     * builds its thumbnails from photo_index_files, so both arrays must keep the same order and
     * length for a cell to open its matching photo. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position)
    {
        // Build the asset path of the photo at this position
        String photoPath = "";
        String fileName = "";
        Resources r = getResources();
        String [] files = r.getStringArray(R.array.Gallery103934_photo_files);
        fileName = files[position];

        if (fileName != "")
        {
            // All full-size photos live under this one asset folder, the same prefix the adapter
            // uses for thumbnails.
            photoPath = "Gallery103934/gallery_0/" + fileName;
        }
        return photoPath;
    }

    /**
     * On Gingerbread and later, or when WallpaperHelper reports a wallpaper service, the work goes
     * through the chooser path. Otherwise the asset bytes are handed straight to WallpaperManager.
     */
    private void setAsWallpaper(int position)
    {
        if (!wallpaperSupported)
        {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.hasWallpaperService())
        {
            setWallpaperViaChooser(position);
        }
        else
        {
            String photoPath = getPhotoPath(position);
            if (photoPath != "")
            {
                try
                {
                    // Set before setStream so that the change broadcast it triggers finds the flag
                    // raised. The flag is cleared on failure so a later unrelated change shows no
                    // success toast.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photoPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    manager.setStream(is);
                    is.close();
                }
                catch (IOException ex)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports the photo, resolves a MediaStore content Uri for it, and offers it to any app that
     * accepts ACTION_ATTACH_DATA for images. The fallbacks are the live-wallpaper picker and then
     * setting the wallpaper directly.
     */
    private void setWallpaperViaChooser(int position)
    {
        if (!wallpaperSupported)
        {
            return;
        }

        String photoPath = getPhotoPath(position);
        if (photoPath == "")
        {
            return;
        }

        Uri uri = exportPhotoToPictures(position, wallpaperSupported);

        uri = findOrInsertMediaUri(this, new File(uri.getPath()));
        if (uri != null)
        {
            Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            setAsIntent.setDataAndType(uri, "image/*");
            setAsIntent.putExtra("mimeType", "image/*");
            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start as its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                // ActivityNotFoundException means no app accepted the intent, so the catch tries
                // the live-wallpaper picker first, then WallpaperManager.
                startActivity(chooserIntent);
            }
            catch (ActivityNotFoundException ex)
            {
                // No app found to handle the intent
                if (WallpaperHelper.isLiveWallpaperAvailable())
                {
                    // Show the wallpaper picker
                    WallpaperHelper.openWallpaperPicker(this);
                    return;
                }

                // Nothing handled the intent to set the image as wallpaper so try to use the WallpaperManager directly
                try
                {
                    if (photoPath != "")
                    {
                        try
                        {
                            // Same flag handling as in setAsWallpaper, so WallpaperReceiver can
                            // confirm success.
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(photoPath);
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(is);
                            is.close();
                        }
                        catch (IOException ex2)
                        {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                catch (NullPointerException ex3)
                {
                    // Ignored
                }
            }
        }
    }

    /**
     * Loads the content screen by class name through reflection and passes the tapped position. If
     * the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position)
    {
        try
        {

            Class<?> classBase = Class.forName("com.mivorio.dev623844.app670730.Gallery103934_Content");

            Intent intent = new Intent(this, classBase);
            // CLEAR_TOP reuses an existing content screen in the back stack instead of stacking
            // another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped adapter position travels under the "index_position" extra.
            intent.putExtra("index_position", position);

            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException ex)
        {
            return;
        }
    }

    @Override
    protected final boolean isContentActivity()
    {
        return false;
    }

    @Override
    public final String[] getActivityClasses()
    {
        // The names of the activity classes come from a resource array, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery103934_activity_title);
    }

    @Override
    protected final boolean hasInterstitial()
    {
        // Asks the shared helper with the key "none" whether an interstitial can be shown.
        return adHelper.isAvailable(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds()
    {
        super.loadAds();

        // Ads
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Set to 2 just before each request; onRequestPermissionsResult matches the same literal.
     */
    int permissionRequestCode;
    /**
     * Remembers which photo was long-pressed while the asynchronous permission request is pending.
     */
    private int pendingPosition;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The menu item id holds the adapter position and the group id picks the action (1 for
        // wallpaper, 3 for share), as set up in PhotoHolder.onCreateContextMenu. -1 is
        // RecyclerView.NO_POSITION, so there is no photo to act on.
        int position = item.getItemId();
        if (position == -1)
        {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId())
        {
            // Writing to the public Pictures folder needs WRITE_EXTERNAL_STORAGE. When it is
            // granted, the wallpaper is set at once. When it is not granted, the request is made,
            // after a rationale dialog if the system asks for one, and the result arrives in
            // onRequestPermissionsResult.
            case 1:
                if (wallpaperSupported)
                {
                    // Request code for the storage permission needed to set a wallpaper
                    permissionRequestCode = 2;

                    pendingPosition = position;
                    final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    {
                        // Need to request permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                        {
                            // Need to show a rationale
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                switch (which)
                                {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The listener is an anonymous class, so it uses
                                    // Gallery103934.this as the activity.
                                    ActivityCompat.requestPermissions(Gallery103934.this, new String[]{permission}, permissionRequestCode);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                                }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();
                        }
                        else
                        {
                            // Just request it straight up
                            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionRequestCode);
                        }
                    }
                    else
                    {
                        // Permission is already available
                        setAsWallpaper(position);
                    }
                }
                break;

            // No menu item is created in this group, so this case is never reached from the menu
            // built here.
            case 2:
                // Disabled
                break;

            case 3:
                if (shareEnabled)
                {
                    Intent shareIntent = null;
                    if (shareEnabled)
                    {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(position);

                        if (photoPath != "")
                        {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app670730.provider.FileAssetProvider/" + photoPath));

                            String sShareText = getString(R.string.share_using);
                            shareIntent = Intent.createChooser(shareIntent, sShareText);
                        }
                        else
                        {
                            // An empty asset path means there is nothing to share, so no chooser
                            // is started.
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        // Returning true tells the framework that the wallpaper and share items were handled here.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Listen for wallpaper changes so a toast can confirm a wallpaper set from this screen
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; without it, leaving the screen would leak
        // the receiver.
        registerReceiver(wallpaperChangedReceiver, filter);

        // Try to restore position
        if (startPosition == -1)
        {
            // Only resolved when no position has been set yet.
            startPosition = MenuActionHandler.resolveStartPosition(this);
        }

        setupActionBar();

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            //noinspection deprecation
            Display display = wm.getDefaultDisplay();

            // This code takes a guess at the best number of columns for the grid display, it aims to have at least 3 columns with a minimum width of 1/3 of the screen width
            // divides the screen by the minimum desired width to get the number of columns, rounds up and takes that as the number of columns
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Worked example: on a 1000x1600 display, itemSize is min(333, 533) = 333 and 1000/333
            // = 3. Because 3 < 3.003, the span count becomes 4 and itemSize becomes 250. On
            // 1080x1920, min(360, 640) = 360 and 1080/360 is exactly 3, so there are 3 columns of
            // 360.
            spanCount = display.getWidth() / itemSize;
            if (spanCount < ((double) display.getWidth() / itemSize))
            {
                spanCount++;
            }
            // Recomputed so that spanCount square cells share the full width, with integer
            // division dropping any remainder.
            itemSize = display.getWidth() / spanCount;

            // Set some properties to keep the UI performance snappy
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case PhotoAdapter.LayoutType_Grid:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                case PhotoAdapter.LayoutType_List:
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // Links thumbnails to data
            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == PhotoAdapter.LayoutType_Grid)
            {
                // The spacing decoration is added only to the grid, with a value of 4.0.
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Ads
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistered after super.onDestroy, mirroring the registration in onCreate.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
                // An empty grantResults array means the request was interrupted, so nothing is
                // done.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Uses the position saved in onContextItemSelected, because the menu item is
                    // gone by the time the result arrives.
                    setAsWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    // Individual photo adapter class
    public final static class PhotoAdapter extends RecyclerView.Adapter
    {
        /**
         * Thumbnail file names, one per cell; their count sets getItemCount.
         */
        String [] fileNames;
        Resources r;
        int fileListRes;
        private final LayoutInflater inflater;
        private ImageCache imageCache = null;

        private final static int LayoutType_List = 0;
        private final static int LayoutType_Grid = 1;

        private int itemSize;
        private ItemClickListener listener;

        /**
         * Reads the thumbnail list once at construction, so changes to the array resource are seen
         * only by a new adapter.
         */
        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener)
        {
            fileListRes = R.array.Gallery103934_photo_index_files;
            inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            r = context.getResources();

            fileNames = r.getStringArray(fileListRes);
            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount()
        {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoHolder ph = (PhotoHolder) holder;
            if ((ph == null) || (ph.thumbnail == null))
            {
                return;
            }

            // Single thumbnail object each containing one photo
            String fileName = fileNames[position];
            // Thumbnails use the same asset folder as getPhotoPath, but with names from the index
            // array.
            String photoPath = "Gallery103934/gallery_0/" + fileName;

            // Task that loads the thumbnail when it isn't cached yet
            ImageLoadTask loadTask = new ImageLoadTask(ph.thumbnail, photoPath);
            // The view is tagged with the path it should show. When the cache returns a bitmap at
            // once, the tag is cleared, so a tag still set after this method marks a view left to
            // loadTask.
            ph.thumbnail.setTag(photoPath);

            // When get returns null, this method leaves the current drawable untouched.
            BitmapDrawable bitmap = imageCache.get(photoPath, loadTask);

            if (bitmap != null)
            {
                ph.thumbnail.setImageDrawable(bitmap);
                ph.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives the square cell size computed in onCreate.
            return new PhotoHolder(v, itemSize, listener);
        }

        /**
         * Serves one grid cell. A tap forwards the cell's position to the listener, and a long
         * press builds a menu whose item ids carry that same position.
         */
        public final static class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private ItemClickListener listener;
            ImageView thumbnail = null;

            public PhotoHolder(View itemView, int itemSize, ItemClickListener listener)
            {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);

                // With shareEnabled always true, the context menu listener is always registered.
                if (wallpaperSupported || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Gets the single image view item for the view
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Each thumbnail is forced to a square of itemSize on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (listener != null)
                {
                    // getAdapterPosition can be -1 during layout changes, and that value is passed
                    // on unchanged.
                    int position = getAdapterPosition();

                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported)
                {
                    // The group id selects the action and the item id carries the position;
                    // onContextItemSelected decodes both.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it can read and clear the enclosing activity's
     * wallpaperPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Any wallpaper-change broadcast that arrives while the flag is raised counts as
            // success, and the flag is then cleared so the toast shows only once.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
