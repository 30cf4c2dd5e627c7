package app.outing.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.pellafen.app.network.data.Member;
import com.pellafen.app.network.data.Outing;
import com.pellafen.app.network.data.OutingPicture;

import app.api.ApiClientManager;
import app.binding.CustomOverlayPicturesBinding;

import org.joda.time.format.PeriodFormatterBuilder;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdRequest;

import app.media.DateFormatter;
import app.media.ShareDialog;

/**
 * View used to modify the behaviour of a picture stored in an outing
 * You can add:
 * - a delete button
 * - show the outing details on the picture
 */
public class OutingPictureView extends FrameLayout {


    public CustomOverlayPicturesBinding binding;


    public final boolean showAds;

    /**
     * If a member is passed, the author of the picture will be compared to the passed member to allow the
     * delete button (if setWithDeleteButton was set to true before).
     * It also compare the member passed to a list of member allowed to system admin (override of the author).
     */
    public final Member member;

    /**
     * This variable will only have effect if the {@link OutingPicture} is considered as deletable
     */
    public boolean withDeleteButton;

    /**
     * If true the outing details are shown on the picture.
     * By default, this is false.
     */
    public boolean withOutingDetails;

    public OnPictureEventListener eventListener;

    public OnOutingClickListener outingListener;



    /**
     * Ads are shown unless disableAds is true. initView runs here and reads showAds, so both final
     * fields are set before it.
     */
    public OutingPictureView(Activity activity, Member member, boolean disableAds){
        super(activity);
        this.member = member;
        this.showAds = !disableAds;
        initView(null);
    }

    public final void downloadPicture(OutingPicture p) {
        // Current millis in the name keeps repeated saves apart. The same string is the download
        // title and the file name.
        final String fileName = String.format(Locale.getDefault(), "IMG_MEETZY_%d.jpg",
                System.currentTimeMillis());
        File directory = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath() + "/Meetzy/");
        // mkdir creates only the last directory level. Failure is only logged and the download is
        // still queued.
        if(!directory.exists()) {
            if (directory.mkdir())
                FirebaseCrashlytics.getInstance().log("picture dir created for first time");
            else
                FirebaseCrashlytics.getInstance().log("picture dir dir creation failed");
        }

        DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(ApiClientManager.ClientFactory.local("https://www.outing-photos.example/gallery/" + p.getUrl()));
        final DownloadManager.Request request = new DownloadManager.Request(uri);
        // Roaming is excluded, and the system notification stays after the download completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(fileName)
                .setMimeType("image/jpeg")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/Meetzy/" +
                        fileName);
        dm.enqueue(request);
    }

    /**
     * Prints the time since date in one unit only. The first nonzero check in the chain picks the
     * formatter, and seconds is used when none match.
     */
    public String formatElapsed(Date date) {
        DateTime modified = new DateTime(date), now = new DateTime();
        Period period = new Period(modified, now);
        return (period.getYears() != 0 ? new PeriodFormatterBuilder().appendYears().appendSuffix(" an(s)").printZeroNever().toFormatter() :
                        (period.getMonths() != 0 ? new PeriodFormatterBuilder().appendMonths().appendSuffix(" mois").printZeroNever().toFormatter() :
                                (period.getWeeks() != 0 ? new PeriodFormatterBuilder().appendWeeks().appendSuffix(" semaine(s)").printZeroNever().toFormatter() :
                                        (period.getDays() != 0 ? new PeriodFormatterBuilder().appendDays().appendSuffix(" jour(s)").printZeroNever().toFormatter() :
                                                (period.getHours() != 0 ? new PeriodFormatterBuilder().appendHours().appendSuffix(" heure(s)").printZeroNever().toFormatter() :
                                                        (period.getMinutes() != 0 ? new PeriodFormatterBuilder().appendMinutes().appendSuffix(" min(s)").printZeroNever().toFormatter() :
                                                                new PeriodFormatterBuilder().appendSeconds().appendSuffix(" s").printZeroNever().toFormatter()))))))
                .print(period);
    }


    public final void initView(AttributeSet attrs) {
        binding = CustomOverlayPicturesBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // Both flags are reset here, so setWithDeleteButton and setWithOutingDetails only take
        // effect if called after construction and before bind.
        this.withDeleteButton = false;
        this.withOutingDetails = false;
        if(showAds) {
            AdRequest adRequest =  new AdRequest.Builder().build();
            binding.adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    super.onAdFailedToLoad(i);
                    // A failed ad load hides the view and frees its space. A successful load shows
                    // it again.
                    binding.adView.setVisibility(GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    binding.adView.setVisibility(VISIBLE);
                }
            });
            binding.adView.loadAd(adRequest);
        }

    }



    public final void onDeleteClicked(OutingPicture p, View v) {
        // Assumes eventListener is non-null. bind attaches this handler only in that case.
        eventListener.onPictureEvent(p);
    }


    public final void onShareClicked(OutingPicture p, View v) {
        new ShareDialog.Builder(getContext())
                .setMessage(String.format("#BonnesOndes en image lors de la sortie Meetzy %s du %s",
                        p.getOuting().getTitle(),
                        DateFormatter.format(p.getOuting().getRdvDate())))
                .setLink("https://www.outing-photos.example/gallery/" + p.getUrl())
                .build().show();
    }

    public final void onDownloadClicked(OutingPicture p, View v) {
       downloadPicture(p);
    }

    public final void onDetailsClicked(OutingPicture p, View v) {
       outingListener.onOutingClick(p.getOuting());
    }




    /**
     * Binds the picture to the overlay: author line, delete button,
     * outing details and the share and save actions.
     */
    public void bind(OutingPicture p) {
        // These are defaults from the flags. The delete button's visibility may be overridden
        // below by the author check.
        binding.overlayDelete.setVisibility(withDeleteButton ? VISIBLE : GONE);
        binding.overlayPictureOuting.setVisibility(withOutingDetails ? VISIBLE : GONE);

        // The picture must have an author and a date.
        binding.overlayAuthor.setText(String.format("Ajouté par %s, il y a %s",
                p.getAuthor().getFirstName(), formatElapsed(p.getDate())));


        if(withOutingDetails)
            binding.overlayPictureOuting.setOutingBase(p.getOuting());

        if(withDeleteButton) {
            // Requires a non-null member when withDeleteButton is true. Members with id 1 or 2
            // pass whoever the author is.
            if (p.getAuthor().equals(member)
                    || member.getId() == 1
                    || member.getId() == 2) {
                binding.overlayDelete.setVisibility(VISIBLE);
                // Without an event listener the button is shown, but this call sets no click
                // handler on it.
                if (eventListener != null)
                    binding.overlayDelete.setOnClickListener(v -> onDeleteClicked(p, v));
            }
            else
                binding.overlayDelete.setVisibility(GONE);

        }


        binding.overlayShare.setOnClickListener(v -> onShareClicked(p, v));
        binding.overlaySave.setOnClickListener(v -> onDownloadClicked(p, v));
        // Without an outing listener, this call sets no click handler on the details area.
        if(outingListener != null)
            binding.overlayPictureOuting.setOnClickListener(v -> onDetailsClicked(p, v));

    }


    /**
     * Add a listener used when clicking on the outing details,
     * if not initialized it will be disabled
     */
    public void setOnClickOnOutingListener(OnOutingClickListener listener) {
        this.outingListener = listener;
    }


    /**
     * Add a listener used when operation on pictures are released (delete)
     * if not initialized it will be disabled
     * @param listener OnPictureEventListener
     */
    public void setOnEventListener(OnPictureEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Needed if you want to display a delete button
     * @param withDeleteButton bool
     */
    public void setWithDeleteButton(boolean withDeleteButton) {
        this.withDeleteButton = withDeleteButton;
    }

    /**
     * Needed if you want to display the {@link Outing} basic information
     * @param withOutingDetails bool
     */
    public void setWithOutingDetails(boolean withOutingDetails) {
        this.withOutingDetails = withOutingDetails;
    }


    public interface OnOutingClickListener {
        void onOutingClick(Outing o);
    }
    public interface OnPictureEventListener {
        void onPictureEvent(OutingPicture p);
    }



}
