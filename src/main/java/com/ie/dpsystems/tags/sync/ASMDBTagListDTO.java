/*
 * Response wrapper for the tag download: the error fields of ErrorResultServer plus the array of
 * tags.
 */
package com.ie.dpsystems.tags.sync;

import com.ie.dpsystems.webservice.common.ErrorResultServer;

public class ASMDBTagListDTO extends ErrorResultServer {
	public ASMDBTagDTO[] List;
}
