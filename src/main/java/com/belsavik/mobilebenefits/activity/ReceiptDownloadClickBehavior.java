/*
 * Downloads a receipt for the tapped item. After confirming that storage is writable, it shows a
 * downloading progress dialog. It then fetches the item's URI as raw bytes, and a
 * FileDisplayHandler bound to the screen receives the response.
 */
package com.belsavik.mobilebenefits.activity;

import com.pelrenia.handler.FileDisplayHandler;
import com.pelrenia.network.RestClient;
import com.belsavik.config.TempFileCache;
import com.belsavik.mobilebenefits.dialog.ProgressMessageDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class ReceiptDownloadClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    ReceiptDownloadClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        TempFileCache tempFileCache = TempFileCache.getInstance(screen);
        boolean externalMediaIsAvailable = tempFileCache.isStorageWritable();
        // Without writable storage the user gets a dialog and nothing is fetched, so no progress
        // dialog is left showing.
        if (externalMediaIsAvailable == false) {
            screen.showExternalMediaNotAvailableDialog();
            return;
        }

        ProgressMessageDialog dialog = new ProgressMessageDialog();
        dialog.setMessage(screen.getString(R.string.OtherDialogBoxMessageDownloadingReceipt));
        screen.showDialogFragment(dialog);

        FileDisplayHandler<byte[], ActivityScreen> handler = new FileDisplayHandler<>(screen);
        RestClient client = RestClient.getInstance();
        client.get(listItem.getUriAsText(), byte[].class, true, handler);
    }
}
