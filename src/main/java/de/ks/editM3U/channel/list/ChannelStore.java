/*
 * Sorts lists of channel items by a chosen field. Keeps a TreeMap of channels that is saved to and
 * loaded from a fixed relative file with Java serialization. Reads gzip-compressed XML through a
 * SAX handler that is handed this store. sortList is static and shares no state. loadChannelMap is
 * static and returns a fresh map rather than filling any store's channelMap.
 */
package de.ks.editM3U.channel.list;

import de.ks.editM3U.icons.ChannelXmlHandler;
import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.model.GroupItem;
import de.ks.editM3U.ui.main.ViewRegistry;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.ProfileFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;
import org.tinylog.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ChannelStore {
   /**
    * Raw map shared by getChannelMap, saveChannelMap and the XML handler; its key and value types
    * are not fixed here.
    */
   private TreeMap channelMap = new TreeMap();

   /**
    * NAME, ALIVE, GROUP and URL sort the given list in place and return that same list; REFERENCE
    * with a profile builds and returns a new list and leaves the argument's order untouched; a
    * field with no case here returns null.
    */
   public static ArrayList sortList(ArrayList list, ChannelField field) {
      ArrayList sorted = null;
      switch(field) {
         case NAME:
            sorted = sortByName(list);
            break;
         case ALIVE:
            Collections.sort(list, new ValueComparator((byte)0));
            sorted = list;
            break;
         case GROUP:
            Collections.sort(list, new GroupComparator((byte)0));
            sorted = list;
            break;
         case REFERENCE:
            // Channels named in the active profile come first, in profile order; the rest follow sorted by name.
            ArrayList result = new ArrayList();
            ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
            if (profile == null) {
               sorted = sortByName(list);
            } else {
               ArrayList groups = profile.getGroups();
               // Lowercased titles from every group of the profile, with duplicates dropped, so a
               // channel listed in two groups is placed once, at its first position.
               ArrayList titles = new ArrayList();
               Iterator groupIterator = groups.iterator();

               while(groupIterator.hasNext()) {
                  Iterator channelIterator = ((GroupItem)groupIterator.next()).getChildren().iterator();

                  while(channelIterator.hasNext()) {
                     String title = ((ChannelItem)channelIterator.next()).getTitle().toLowerCase();
                     if (!titles.contains(title)) {
                        titles.add(title);
                     }
                  }
               }

               ArrayList remaining = new ArrayList(list);
               Iterator titleIterator = titles.iterator();

               while(titleIterator.hasNext()) {
                  String title = (String)titleIterator.next();

                  // Walking backwards keeps removals from shifting unvisited indexes, but reverses
                  // channels with equal titles: remaining [A1, B, A2] with title "a" moves A2 and
                  // then A1 into result.
                  for(int i = remaining.size() - 1; i >= 0; --i) {
                     ChannelItem channel = (ChannelItem)remaining.get(i);
                     if (channel.getTitle().toLowerCase().equals(title)) {
                        remaining.remove(i);
                        result.add(channel);
                     }
                  }
               }

               sortByName(remaining);
               result.addAll(remaining);
               sorted = result;
            }
            break;
         case URL:
            Collections.sort(list, new ChannelComparator());
            sorted = list;
      }

      return sorted;
   }

   private static ArrayList sortByName(ArrayList list) {
      Collections.sort(list, new NameComparator((byte)0));
      return list;
   }

   public TreeMap getChannelMap() {
      // The live map is returned, so changes made by callers reach the next saveChannelMap.
      return this.channelMap;
   }

   @SneakyThrows
   public static TreeMap loadChannelMap() {
      TreeMap map = new TreeMap();
      String path = "adata" + File.separator + "settings" + File.separator + "chMap";
      // A missing file yields an empty map; a file that fails to deserialize is logged and also
      // yields the empty map, because map is reassigned only after readObject succeeds.
      if (!new File(path).isFile()) {
         return map;
      } else {
         try (FileInputStream fileStream = new FileInputStream(path);
              ObjectInputStream objectStream = new ObjectInputStream(fileStream)) {
            map = (TreeMap)objectStream.readObject();
         } catch (Exception e) {
            Logger.error(e);
         }

         return map;
      }
   }

   @SneakyThrows
   public void saveChannelMap() {
      String path = "adata" + File.separator + "settings" + File.separator + "chMap";

      // The file is overwritten whole; if the settings directory does not exist, FileOutputStream
      // fails and the error is shown to the user and logged rather than thrown.
      try (FileOutputStream fileStream = new FileOutputStream(path);
           ObjectOutputStream objectStream = new ObjectOutputStream(fileStream)) {
         objectStream.writeObject(this.channelMap);
      } catch (Exception e) {
         String message = CommonUtils.messageOf(e);
         ProfileFiles.showError(message);
         Logger.error(e);
      }
   }

   @SneakyThrows
   public void parseXml(InputStream stream) {
      // The stream must be gzip-compressed, since a wrong header throws from the GZIPInputStream
      // constructor; closing gzipStream also closes the caller's stream.
      try (GZIPInputStream gzipStream = new GZIPInputStream(stream)) {
         XMLReader reader = XMLReaderFactory.createXMLReader();
         // External entities and DTDs are never resolved.
         reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
         reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         reader.setContentHandler(new ChannelXmlHandler(this));
         InputSource source = new InputSource(gzipStream);
         // The parser reads the bytes as UTF-8 instead of detecting the encoding.
         source.setEncoding("UTF-8");
         reader.parse(source);
      }
   }
}
