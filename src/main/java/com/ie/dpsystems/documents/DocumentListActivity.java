/*
 * Screen that lists the documents for one type and returns the chosen document's TranId to its
 * caller. The type travels from OpenDocumentListActivity through the intent to the controller,
 * which queries DocumentCellItemModel and calls back BindList to install a fresh
 * DocumentListAdapter. The list is rebuilt on every resume and again after a manual sync
 * completes.
 */
package com.ie.dpsystems.documents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ie.dpsystems.abmserviceforms.R;
import com.ie.dpsystems.common.GenericActivity;

import java.util.List;

public class DocumentListActivity extends GenericActivity<DocumentListController> implements IDocumentsListView {
    private ListView _attachmentListView;


    /**
     * Starts the screen with request code 1; the caller receives the selected TranId under the
     * "result" extra in its activity result.
     */
    public static void OpenDocumentListActivity(Activity activity, String type) {
        Intent intent = new Intent(activity, DocumentListActivity.class);
        intent.putExtra("type", type);

        activity.startActivityForResult(intent, 1);
    }

    @Override
    public DocumentListController GetNewController(Bundle savedInstanceState, Bundle intentData) {
        String type = intentData.getString("type");
        return new DocumentListController(this, type);
    }

    @Override
    public void BindList(List<DocumentCellItemModel> values) {
        // A new adapter is built on each bind, so every recalculation replaces the whole list.
        _attachmentListView.setAdapter(new DocumentListAdapter(this, values));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_list);

        _attachmentListView = findViewById(R.id.attachment_listview);

        ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView syncButton = findViewById(R.id.sync);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SyncDisplayingProgress delivers OnComplete on the UI thread, so the list can be
                // rebound directly there; progress and errors are ignored on this screen.
                Sync.SyncDisplayingProgress(DocumentListActivity.this, new OverAllDocsSyncListener() {
                    @Override
                    public void OnComplete() {
                        GetController().CalculateList(GetContext());
                    }

                    @Override
                    public void OnProgress(String tranId, int progress) {

                    }

                    @Override
                    public void OnException(Exception x) {

                    }
                });
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Requerying on each resume picks up changes made to GlobalDocuments while the screen was
        // hidden.
        GetController().CalculateList(this.GetContext());
    }
}
