/*
 * Shared state for importers: names holds header cells and contentLists the rows, both filled by a
 * subclass's importContent; document is the data store given by setDocument.
 */
package app.importer.xls;

import app.importer.api.Importer;
import app.model.DataStore;

import java.util.ArrayList;

public abstract class ImportDocument implements Importer {

	protected DataStore document = null;
	protected ArrayList<String> names = new ArrayList<>();
	protected ArrayList<ArrayList<String>> contentLists = new ArrayList<>();

	@Override
	public ArrayList<String> getHeaders() {
		return names;
	}

	public void setDocument(DataStore document){this.document=document;}

	@Override
	public ArrayList<ArrayList<String>> getContent() {
		return contentLists;
	}
}
