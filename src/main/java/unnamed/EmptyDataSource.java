/*
 * Document data source that returns null for every field, used as the empty old-contract slot.
 */
package unnamed;

import java.util.Hashtable;

import ro.atreides.docgen.DocGenDataSource;

final class EmptyDataSource implements DocGenDataSource {
		
	@Override
	public final Object getValueForField( String field , Hashtable fieldContext ) {
		return null;
	}
}
