/*
 * Holds the single DownloadDao instance whose helper all DAO calls share.
 */
package archive.zip;

final class DaoHolder 
{
    static final DownloadDao dao = new DownloadDao();
}
