/*
 * Lists the template files of a tag in name order and produces filled documents. generate copies
 * the template zip entry by entry into a new timestamped file. It writes mimetype first,
 * uncompressed, and runs fill over content.xml and styles.xml. fill finds each placeholder and
 * strips the markup tags inside it. It then takes the value from the named data source, or from
 * extra, escapes it for XML and puts it in place.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import ro.atreides.docgen.DocGenDataSource;

/**
 * The document templates (.odt files under <appDir>/conf/templates/<tag>) and their filling: each
 * ${Source.field} or ${Source.field|pattern} in the text is replaced by the field's value.
 */
public final class TemplateLoader {
    private static final TemplateLoader instance = new TemplateLoader();
    /** A placeholder, possibly split by the editor's tags. */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$(?:<[^>]*>)*\\{((?:[^}<]|<[^>]*>)*)\\}");

    public static TemplateLoader getInstance() {
        return instance;
    }

    public static Vector<TemplateItem> loadTemplates(String tag) {
        Vector<TemplateItem> items = new Vector<>();
        // listFiles gives null when the directory is missing, which leaves the list empty.
        File[] files = new File(FileUtils.getAppDir(), "conf" + File.separator + "templates" + File.separator + tag).listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) items.add(new TemplateItem(f.getName()));
        }
        return items;
    }

    /**
     * Fills the template with the values of the data sources in reportArguments (and of extra, for
     * placeholders without a source) and returns the path of the document written under
     * <appDir>/generated, or null when the template does not exist.
     */
    public String generate(String fullTemplatePath, String template, DocumentContext context, int userId,
            DocumentOptions options, Hashtable<String, Object> reportArguments, HashMap extra, boolean flag,
            String text, Object o1, Object o2) throws IOException {
        File source = new File(fullTemplatePath);
        if (!source.isFile()) {
            AppLog.warn(this, "No template " + fullTemplatePath);
            return null;
        }
        File dir = new File(FileUtils.getAppDir(), "generated");
        dir.mkdirs();
        // The file name is made of the template name without its extension, a timestamp to the
        // millisecond and the user id.
        File out = new File(dir, FileUtils.removeExtension(template) + "_" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date())
                + "_" + userId + ".odt");
        try (ZipFile zip = new ZipFile(source); ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
            ZipEntry mimetype = zip.getEntry("mimetype");
            // ODF readers expect mimetype as the first entry and stored uncompressed. A STORED
            // entry needs its size and CRC set before it is written.
            if (mimetype != null) {
                byte[] data = read(zip, mimetype);
                ZipEntry stored = new ZipEntry("mimetype");
                stored.setMethod(ZipEntry.STORED);
                stored.setSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                stored.setCrc(crc.getValue());
                zos.putNextEntry(stored);
                zos.write(data);
                zos.closeEntry();
            }
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.getName().equals("mimetype")) continue;
                byte[] data = read(zip, entry);
                if (entry.getName().equals("content.xml") || entry.getName().equals("styles.xml")) {
                    // Only these two entries are filled. Every other entry except mimetype is
                    // copied unchanged into a fresh entry with the default compression.
                    data = fill(new String(data, StandardCharsets.UTF_8), reportArguments, extra).getBytes(StandardCharsets.UTF_8);
                }
                zos.putNextEntry(new ZipEntry(entry.getName()));
                zos.write(data);
                zos.closeEntry();
            }
        }
        return out.getAbsolutePath();
    }

    static String fill(String xml, Hashtable<String, Object> arguments, HashMap extra) {
        Matcher m = PLACEHOLDER.matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Tags that the editor put inside the placeholder are removed, leaving a plain name.
            String name = m.group(1).replaceAll("<[^>]*>", "");
            String pattern = null;
            int bar = name.indexOf('|');
            // Text after the first | is the format pattern: Contract.data|dd.MM.yyyy gives the
            // name Contract.data and the pattern dd.MM.yyyy.
            if (bar >= 0) {
                pattern = name.substring(bar + 1);
                name = name.substring(0, bar);
            }
            Object value;
            int dot = name.indexOf('.');
            // A name with no dot is looked up in extra, and any pattern is ignored. With a dot,
            // the text before the first dot names the source and the rest is the field, so A.b.c
            // asks source A for field b.c.
            if (dot < 0) {
                value = extra.get(name);
            } else {
                Object source = arguments.get(name.substring(0, dot));
                Hashtable params = new Hashtable();
                if (pattern != null) params.put("datasourcefieldformat", pattern);
                // A missing source, or one that is not a DocGenDataSource, gives no value.
                value = source instanceof DocGenDataSource ? ((DocGenDataSource) source).getValueForField(name.substring(dot + 1), params) : null;
            }
            // A missing value becomes empty text. Other values are escaped for XML, and each
            // newline becomes an ODF line break.
            String text = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("\n", "<text:line-break/>");
            // quoteReplacement stops $ and backslashes in a value from being read as group
            // references.
            m.appendReplacement(sb, Matcher.quoteReplacement(text));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static byte[] read(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
