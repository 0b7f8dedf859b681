/*
 * Lets the user paste or share a page link, fetches that page, parses the video and thumbnail URLs
 * from it, and downloads both under a public external-storage folder while a non-cancelable dialog
 * shows percent progress. The download button shows a loaded interstitial ad first and continues
 * in onDownloadRequested when the ad is dismissed; otherwise it calls onDownloadRequested
 * directly. onDownloadRequested validates the network and the link, startDownload fetches the page
 * through Retrofit, and downloadVideo runs the downloads. On completion it records the file paths
 * in the database and stores the link in preferences, so the clipboard paste on resume skips it. A
 * switch starts or stops a clipboard service and persists an Auto flag, which a static Handler
 * uses to set the switch.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.downloader.DownloadRequest;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import app.network.ApiClient;
import app.network.VideoService;

import com.example.videodownloader.tik.activity.MyCreationActivity;
import com.example.videodownloader.tik.database.AppDatabase;
import com.example.videodownloader.tik.database.entity.DownloadedVideo;
import com.example.videodownloader.tik.service.Clipboard;
import com.example.videodownloader.tik.utils.BaseApp;
import com.example.videodownloader.tik.utils.LinkUtils;
import com.example.videodownloader.tik.utils.VideoInfo;
import com.example.videodownloader.tik.utils.VideoPageParser;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.smartapps.videodownloaderforvigo.R;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class DownloadLinkFragment extends Fragment {

    /**
     * Public and static, so any class can post to it while it is set; it is assigned in
     * createHandler (called from onCreateView) and cleared in onDestroy.
     */
    public static Handler handler;

    /**
     * Bound in onCreateView before loadNativeAd runs, which showNativeAd relies on when the load
     * callback arrives later.
     */
    private NativeAdLayout nativeAdContainer;
    private LinearLayout adLayout;

    /**
     * Obtained in onCreateView; pasteFromClipboard does nothing while it is still null.
     */
    private ClipboardManager clipboardManager;

    CardView linkCard;
    SwitchCompat autoSaveSwitch;
    private Button pasteButton;
    private Button downloadButton;
    private EditText linkInput;

    /**
     * These belong to the dialog layout and are re-bound every time showProgressDialog builds a
     * new dialog, so the download callbacks write to whichever set is current.
     */
    private TextView countDownText,downloadingText;
    private ProgressBar countDownProgress;
    /**
     * Replaced on every startDownload call; the callbacks check it for null and for showing before
     * they dismiss it.
     */
    private AlertDialog progressDialog;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;

    /**
     * Gives null both for a null intent and for a missing extra, and handleShareIntent treats that
     * the same as empty text.
     */
    private static String getShareUrl(Intent intent) {
        return intent != null ? intent.getStringExtra("EXTRA-SHARE-URL") : null;
    }

    /**
     * unregisterView first detaches the ad from any earlier views, then a fresh layout is inflated
     * and appended to the container. The icon and media views go to registerViewForInteraction
     * separately from the clickable list.
     */
    private void showNativeAd(NativeAd nativeAd) {

        nativeAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflate the native ad layout into the container.
        adLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_1, nativeAdContainer, false);
        // Attached by hand because inflate was given false, which still lets the container's
        // layout params apply to the inflated root.
        nativeAdContainer.addView(adLayout);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        // The options view is bound to this ad and container and placed at index 0 after clearing,
        // so the choices container holds just this one view.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Builds a new dialog on each call and re-binds the three progress views, but does not show
     * it; startDownload does that. It is non-cancelable on both the builder and the dialog, so
     * only the code's own dismiss calls close it.
     */
    private void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();

        // Inflated with a null parent because the dialog supplies the container once setView is
        // called.
        View layout = inflater.inflate(R.layout.lay_download_dialog,null);

        countDownProgress = layout.findViewById(R.id.progressCountDown);
        countDownText = layout.findViewById(R.id.tvCountDownDisplay);
        downloadingText = layout.findViewById(R.id.tvDownloading);

        builder.setView(layout);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        // A transparent window background means only the layout's own background is visible, not
        // the default dialog frame.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadingText.setText("Checking Urls...");

    }

    /**
     * The ad unit ID comes from a string resource. Display happens later in onAdLoaded, and any
     * exception while inflating or binding the ad views is swallowed there, which leaves the
     * container without an ad.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this.getActivity(), getString(R.string.fbNative_homescreen));
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged, and the container stays empty.
                Log.d("LOG", adError.getErrorMessage());
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only show the ad that belongs to the current request
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                try {
                    showNativeAd(nativeAd);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        }).build());
    }


    /**
     * With skipLastLink true (the resume path), stops at the first matching link that equals the last
     * downloaded link. Otherwise each matching link overwrites the input, so the last match in the
     * clip wins.
     */
    private void pasteFromClipboard(boolean skipLastLink) {
        Log.d("DownloadLinkFragment", "pasteClip: ");
        if (this.clipboardManager != null) {

            ClipData primaryClip = this.clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0) {

                // Only the first clip item is read. The string concatenation turns a null getText
                // result into the text "null" instead of throwing, so extractLinks always receives
                // a string.
                String pasteText = "" + primaryClip.getItemAt(0).getText();
                ArrayList<String> links = LinkUtils.extractLinks(pasteText);
                if (links.size() > 0) {
                    for (String str : links) {
                        // A link is considered only if it starts with http and contains the site
                        // substring checked here; other extracted links are passed over without
                        // ending the loop.
                        if (str.startsWith("http") && str.contains("vigovideo")) {
                            // On resume, skip the link that was downloaded last
                            if (!skipLastLink || !BaseApp.getInstance().getPrefs().getLink().equalsIgnoreCase(str)) {
                                setLinkText(str);
                            } else {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the cursor after the inserted text; both the clipboard paste and shared intents fill
     * the input through here.
     */
    private void setLinkText(String str) {
        linkInput.setText(str);
        linkInput.setSelection(str.length());
    }

    /**
     * Anchored to the activity's content root; the VIEW action starts MyCreationActivity.
     */
    private void showDownloadCompleteSnackbar() {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Downloading Completed", Snackbar.LENGTH_LONG);
        snackbar.setAction("VIEW", new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MyCreationActivity.class));
            }
        });
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * The handler is created on the calling thread's looper, the main thread here since
     * onCreateView calls it, so the switch is updated on the UI thread. Only what == 200 is
     * handled. setChecked fires the switch listener when the state really changes, so this also
     * starts or stops the clipboard service. Returning false marks the message as not consumed.
     */
    private void createHandler() {
        handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                if (message.what == 200) {
                    if (BaseApp.getInstance().getPrefs().getFlag("Auto")) {
                        autoSaveSwitch.setChecked(true);
                    } else {
                        autoSaveSwitch.setChecked(false);
                        killBackgroundApps();
                    }

                }
                return false;
            }
        });
    }

    /**
     * Walks the running processes returned by ActivityManager and asks the system to kill
     * background processes for every package of each process that passes the two filters below.
     * Any exception, including a null activity, is printed and ignored.
     */
    public void killBackgroundApps() {
        try {
            ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            String[] packageList;
            List<ActivityManager.RunningAppProcessInfo> procInfoList = activityManager.getRunningAppProcesses();
            if (procInfoList != null) {
                for (int i = 0; i < procInfoList.size(); i++) {
                    ActivityManager.RunningAppProcessInfo procInfo = procInfoList.get(i);
                    packageList = procInfo.pkgList;
                    if (procInfo.processName.startsWith("com.sec")) {
                        continue;
                    }
                    // A process is kept only if its importance is above 150 or its name contains
                    // the substring checked here. For example, importance 100 with a non-matching
                    // name is skipped, while importance 200 is kept unless the prefix check above
                    // already skipped it.
                    if (!(procInfo.importance > 150 || procInfo.processName.contains("google"))) {
                        continue;
                    }
                    for (String packageName : packageList) {
                        activityManager.killBackgroundProcesses(packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a fresh progress dialog, then fetches the page HTML asynchronously through a new
     * Retrofit client with retry enabled. On success the body is parsed for the video and image
     * URLs, and downloadVideo continues with the dialog still open. A non-success status, an
     * exception while reading or parsing, or a network failure all dismiss the dialog and show an
     * error toast.
     */
    public void startDownload(String url) {

        showProgressDialog();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        countDownProgress.setProgress(0);
        downloadingText.setText("Checking Urls...");
        // The bar stays hidden while the page is checked; downloadVideo makes it visible again.
        countDownProgress.setVisibility(View.INVISIBLE);
        // Because the full URL is passed through @Url, it overrides the base URL set in ApiClient.
        retrofit2.Call<ResponseBody> fetchPage = ApiClient.createRetrofit(getActivity(), true)
                .create(VideoService.class)
                .fetchPage(url);

        fetchPage.enqueue(new Callback<ResponseBody>() {
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body and closes it, so it is read exactly once,
                        // here.
                        String html = response.body().string();

                        VideoInfo videoInfo = VideoPageParser.parseVideoInfo(html);
                        String videoUrl = videoInfo.getVideoUrl();
                        String imageUrl = videoInfo.getImageUrl();
                        // The return skips the error path below; the dialog stays up for
                        // downloadVideo to update and dismiss.
                        downloadVideo(videoUrl, imageUrl, true);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a non-2xx response or for any exception thrown while reading,
                // parsing or starting the download.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }

            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), "Something went wrong, Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Called from onCreate. When a shown ad is dismissed, onDownloadRequested runs, so the
     * download begins after the ad. A failed or unfinished load leaves the button calling
     * onDownloadRequested directly.
     */
    void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fbInterstitial_pastedownload));

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                onDownloadRequested();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        }).build());
    }


    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Runs before onCreateView, so interstitialAd is already non-null when the download button
     * listener reads it.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loadInterstitialAd();

    }

    /**
     * createHandler must run here because its callback reads autoSaveSwitch, which is bound just
     * above. The native ad container is bound before loadNativeAd because the ad callback inflates
     * into it.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frag_video_download, viewGroup, false);

        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        linkCard = inflate.findViewById(R.id.cardLinkDownload);

        autoSaveSwitch = inflate.findViewById(R.id.switchAutoSave);
        pasteButton = inflate.findViewById(R.id.btnPaste);
        downloadButton = inflate.findViewById(R.id.btnVideoDownload);
        linkInput = inflate.findViewById(R.id.etVideoLink);


        createHandler();

        pasteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pasteFromClipboard(false);
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Any exception from checking or showing the ad is swallowed, and that tap then
                // does nothing.
                try {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        onDownloadRequested();
                    }
                } catch (Exception e) {
                }

            }
        });

        // Set before the listener is attached, so this does not start or stop the service. The
        // handler's message is what later reflects the saved Auto flag.
        autoSaveSwitch.setChecked(false);
        autoSaveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // On API 29 (Q) and above, turning the switch on is refused and reverted. The
                // revert re-enters this listener with isChecked false and runs the off path below:
                // it clears the flag, stops the service and kills background apps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isChecked) {
                    Toast.makeText(getActivity(), "This feature is not support after android 10", Toast.LENGTH_SHORT).show();
                    autoSaveSwitch.setChecked(false);
                    return;
                }
                if (isChecked) {
                    // From API 26 (O) a service started in this state has to be started through
                    // startForegroundService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getContext().startForegroundService(new Intent(getActivity(), Clipboard.class));
                    } else {
                        getContext().startService(new Intent(getActivity(), Clipboard.class));
                    }
                    // This flag is what the handler reads when it restores the switch state.
                    BaseApp.getInstance().getPrefs().setFlag("Auto", true);
                    System.out.println("Service is started in togglr button");
                    Toast.makeText(getActivity(), "Download Vigo video Automatically!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Off path: clears the flag, stops the clipboard service and runs
                // killBackgroundApps.
                BaseApp.getInstance().getPrefs().setFlag("Auto", false);
                getContext().stopService(new Intent(getActivity(), Clipboard.class));
                killBackgroundApps();
                System.out.println("Service is stopped in togglr button");
                Toast.makeText(getActivity(), "Automatically video downloading stoped!", Toast.LENGTH_SHORT).show();
            }
        });

        nativeAdContainer = inflate.findViewById(R.id.native_banner_ad_container);
        loadNativeAd();

        return inflate;
    }


    /**
     * The handler is static, so it is nulled here to stop messages reaching a destroyed fragment.
     * The ads are destroyed with the fragment.
     */
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending message and runnable for this handler before the
            // reference is dropped.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }


    public void onDetach() {
        super.onDetach();
    }


    /**
     * The paste is posted to the link card with a 500 ms delay and runs on the UI thread. Passing
     * true keeps a clip equal to the last downloaded link from being filled in again.
     */
    public void onResume() {
        super.onResume();
        try {
            linkCard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pasteFromClipboard(true);

                }
            }, 500);
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Only fills the input, and the user still has to press download. A null or empty extra leaves
     * the current text as it is.
     */
    public void handleShareIntent(Intent intent) {
        String shareUrl = getShareUrl(intent);
        if (!TextUtils.isEmpty(shareUrl)) {
            setLinkText(shareUrl);
        }
    }

    /**
     * Creates the Videos folder and the hidden .thumb folder under the app-named public directory
     * if they are missing, then starts two independent downloads. The thumbnail download's outcome
     * is ignored, while the video download drives the dialog. With clock value t the names become
     * VIDEO_t.mp4 and /IMG_t.jpg, but each name reads the clock separately.
     */
    public void downloadVideo(String videoUrl, String imageUrl, boolean newProcess) {

        File videoPath = Environment.getExternalStoragePublicDirectory(
                "/" + getResources().getString(R.string.app_name) + "/Videos/"
        );
        // isDirectory is false both when the path is missing and when it is a regular file; mkdirs
        // also creates any missing parent folders.
        if (!videoPath.isDirectory()) {
            videoPath.mkdirs();
        }

        File imagePath = Environment.getExternalStoragePublicDirectory(
                "/" + getResources().getString(R.string.app_name) + "/Videos/.thumb"
        );
        if (!imagePath.isDirectory()) {
            imagePath.mkdirs();
        }
        String fileName = "VIDEO_" + System.currentTimeMillis() + ".mp4";
        // thumbName carries a leading slash, which it keeps when it is appended to build thumbFile
        // below.
        String thumbName = "/IMG_" + String.valueOf(System.currentTimeMillis())+".jpg";
        countDownProgress.setVisibility(View.VISIBLE);

        // Fire-and-forget: the video flow neither waits for this download nor reacts to its
        // completion or errors.
        PRDownloader.download(imageUrl, imagePath.getAbsolutePath(), thumbName).build().start(new OnDownloadListener() {
            public void onDownloadComplete() {
            }

            public void onError(Error error) {
            }
        });

        // build() only prepares the request, so the listeners below are attached before start()
        // begins the transfer.
        DownloadRequest download = PRDownloader.download(videoUrl, videoPath.getAbsolutePath(), fileName)
                .build();


        download.setOnStartOrResumeListener(new OnStartOrResumeListener(){
            public void onStartOrResume() {

            }
        });

        download.setOnPauseListener(new OnPauseListener() {
            public void onPause() {
            }
        });

        download.setOnCancelListener(new OnCancelListener() { public void onCancel() {} });

        download.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Multiplication happens before division, in long. For example, 512 of 2048 bytes
                // gives 51200/2048 = 25; an unknown total of 0 gives 0.
                int progressPer = progress.totalBytes > 0 ? (int) (progress.currentBytes * 100L / progress.totalBytes) : 0;

                downloadingText.setText("Downloading...");
                countDownProgress.setProgress(progressPer);
                countDownText.setText(progressPer + "%");
            }
        });

        // The paths are rebuilt from the app-named directory and the same names used for the
        // download, so they point at the saved files.
        download.start(new OnDownloadListener() {
            public void onDownloadComplete() {
                File videoFile = new File(
                        Environment.getExternalStoragePublicDirectory(
                                "/" + getResources().getString(R.string.app_name) + "/"
                        ) + "/Videos/" + fileName
                );
                File thumbFile = new File(
                        Environment.getExternalStoragePublicDirectory(
                                "/" + getResources().getString(R.string.app_name) + "/"
                        ) + "/Videos/.thumb/" + thumbName
                );

                // The database insert runs on a new thread off the main thread and is not awaited,
                // so the toast and snackbar can appear before the row is stored.
                new Thread(new Runnable() {
                    public void run() {
                        DownloadedVideo entity = new DownloadedVideo();
                        entity.setFilePath(String.valueOf(videoFile));
                        entity.setThumbPath(String.valueOf(thumbFile));
                        AppDatabase.getInstance(getActivity()).videoDao().insert(entity);
                    }
                }).start();


                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The file is announced twice: through MediaScannerConnection, whose callback does
                // nothing, and through the scan broadcast below.
                MediaScannerConnection.scanFile(getActivity(), new String[]{videoFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String str, Uri uri) {
                    }
                });
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(videoFile));
                getActivity().sendBroadcast(intent);
                Toast.makeText(getActivity(), "Downloading Completed", Toast.LENGTH_SHORT).show();
                // pasteFromClipboard(true) later compares against this saved link, so it has to be
                // stored before the input is cleared on the next line.
                BaseApp.getInstance().getPrefs().setLink(linkInput.getText().toString());
                linkInput.setText("");
                countDownText.setText("");
                showDownloadCompleteSnackbar();
            }

            // Dismisses the dialog and shows the downloader's server message and connection
            // exception message as two separate toasts.
            public void onError(Error error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), error.getServerErrorMessage(), Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity(), error.getConnectionException().getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The checks run in order: network, then non-empty input, then whether the first link
     * extracted from the input contains the site substring. Only the first extracted link is used;
     * text holding two links downloads the first. Hiding the keyboard can throw when no view has
     * focus, and that is caught so validation continues.
     */
    public void onDownloadRequested() {
        if (!LinkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "Please, Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
        } else if (linkInput.getText() == null || linkInput.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "Please Insert link", Toast.LENGTH_SHORT).show();
        } else {

            try {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<String> links = LinkUtils.extractLinks(linkInput.getText().toString());
            if (links.size() > 0 && links.get(0).contains("vigovideo")) {
                startDownload(links.get(0));


            } else {
                Toast.makeText(getActivity(), "Please Insert Valid Link", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
