package com.teldavio.updown;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.PartSource;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * A FilePart that writes the file name as UTF-8 bytes, so non-ASCII names reach the server intact.
 */
public class CustomFilePart extends FilePart {

	public CustomFilePart(String name, File file)
			throws FileNotFoundException {
		super(name, file);
	}

	/*
	 * 在标准头之后追加以UTF-8编码的文件名.
	 */
	@Override
	protected void sendDispositionHeader(OutputStream out) throws IOException {
		// The disposition header with the part name is written here; the filename attribute is
		// appended to it. A null file name adds no filename at all.
		out.write(CONTENT_DISPOSITION_BYTES);
		out.write(QUOTE_BYTES);
		out.write(EncodingUtil.getAsciiBytes(getName()));
		out.write(QUOTE_BYTES);

		PartSource source = super.getSource();
		String fileName = source.getFileName();
		if (fileName != null) {
			out.write(EncodingUtil.getAsciiBytes("; filename="));
			out.write(QUOTE_BYTES);

			out.write(EncodingUtil.getBytes(fileName, "UTF-8"));
			out.write(QUOTE_BYTES);
		}
	}
}
