/*
 * Modal dialog that renames every item selected in a given ListView to one new title. showDialog
 * builds the form, prefilling the name with the first item's old title and offering a searchable,
 * case-insensitively sorted list of known names from the settings cache's icon map and the
 * profile's rename targets, preselecting the closest prefix match. Edits to the name field call
 * updateOkState through RenameTextListener, which blocks OK when the name is already a rename
 * source. On OK, applyRename sets the new title, optionally records old to new in the profile's
 * rename map, and refreshes each row.
 */
package de.ks.editM3U.keys;

import de.ks.editM3U.profile.task.ProfileModel;
import de.ks.editM3U.model.ChannelItem;
import de.ks.editM3U.settings.IconFactory;
import de.ks.editM3U.settings.Settings;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.items.ChannelLabelPane;
import de.ks.editM3U.groups.ui.ChannelBaseItem;
import de.ks.editM3U.playlist.rename.RenamingListItem;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Optional;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public final class RenameEditor {

  /**
   * Live selection of the list, captured in showDialog; the builders below read its first element,
   * so showDialog needs at least one selected item.
   */
  private ObservableList selectedItems;
  private Dialog dialog;
  private VBox contentBox;
  private ListView listView;
  private ListView resultView;
  private FilteredList<ChannelLabelPane> filteredList;
  /**
   * Built once per editor by getCandidateNames and shared by the result list and findBestMatch.
   */
  private ArrayList cachedNames;
  private TextField nameField;
  /**
   * Stays null when shallHide hides the option; applyRename then always saves to the rename map.
   */
  private CheckBox saveCheckBox;
  private TextField searchField;
  private Label cyclicLabel;
  private Button okButton;

  public RenameEditor(ListView listView) {
    this.listView = listView;
  }

  public final boolean showDialog() {
    selectedItems = listView.getSelectionModel().getSelectedItems();
    int numSelected = selectedItems.size();

    dialog = new Dialog();
    Window mainWindow = ViewRegistry.getMainWindow();
    dialog.initOwner(mainWindow);
    Translations translations = Translations.getInstance();
    String title = translations.getText("rmChdlgTitleTemplate");
    title = MessageFormat.format(title, Integer.valueOf(numSelected));
    dialog.setTitle(title);
    contentBox = new VBox();
    dialog.getDialogPane().setContent(contentBox);

    GridPane grid = new GridPane();
    grid.setHgap(10);
    grid.setVgap(10);
    grid.setPadding(new Insets(10, 10, 10, 10));

    Node selectedNamesField = buildSelectedNamesField();
    grid.add(selectedNamesField, 0, 0, 2, 1);

    TextField nameField = buildNameField();
    this.nameField = nameField;
    // Deferred with runLater so the focus request runs once the dialog is on screen instead of
    // while the form is still being built.
    Platform.runLater(() -> nameField.requestFocus());
    String newTitleTxt = translations.getText("newTitleTxt");
    Label newTitLabel = new Label(newTitleTxt);

    grid.add(newTitLabel, 0, 1);
    grid.add(nameField, 1, 1);

    String cyclicRenInfoTxt = translations.getText("cyclicRenamingTxt");
    cyclicLabel = new Label(cyclicRenInfoTxt);
    Node icon = IconFactory.createIcon("gmd_sync_disabled");
    cyclicLabel.setGraphic(icon);
    grid.add(cyclicLabel, 0, 2, 2, 1);

    boolean saveOptionHidden = shallHide();
    if (!saveOptionHidden) {
      String saveOptionLabelTxt = translations.getText("saveToRenameListTxt");
      CheckBox saveCheckBox = new CheckBox(saveOptionLabelTxt);
      this.saveCheckBox = saveCheckBox;
      // Restores the last choice stored under "saveToRenameList", unchecked by default.
      boolean selected = Settings.getInstance().getBoolean("saveToRenameList", false);
      saveCheckBox.setSelected(selected);
      grid.add(saveCheckBox, 0, 3, 2, 1);
    }

    searchField = new TextField();
    HBox.setHgrow(searchField, Priority.ALWAYS);
    searchField.setPrefColumnCount(5);
    searchField.textProperty()
               .addListener((observable, oldValue, newValue) -> {
                                String searchText = newValue;
                                String searckTextLowerCase = searchText.toLowerCase();
                                // filteredList is assigned further below; this listener only fires
                                // on later edits, by which time it exists. An empty query shows
                                // every name, otherwise a case-insensitive substring match keeps a
                                // name, e.g. "ws" keeps "News".
                                filteredList.setPredicate(entry -> {
                                    if (searchText == null || searchText.isEmpty()) {
                                        return true;
                                    }

                                    String text = entry.getText();

                                    String lowerCaseText = text.toLowerCase();
                                    boolean matched = lowerCaseText.contains(searckTextLowerCase);
                                    if (matched) {
                                        return true;
                                    }
                                    return false;
                                });
                            });
    grid.add(searchField, 3, 0);

    ArrayList candidateNames = getCandidateNames();
    ObservableList<ChannelLabelPane> observableArrayList = FXCollections.observableArrayList(candidateNames);
    filteredList = new FilteredList<ChannelLabelPane>(observableArrayList, entry -> true);
    ListView<ChannelLabelPane> resultView = new ListView<ChannelLabelPane>(filteredList);
    // Preselects and scrolls to the candidate sharing the longest prefix with the first item's old
    // title.
    ChannelLabelPane match = findBestMatch();
    if (match != null) {
	resultView.getSelectionModel().select(match);
	resultView.scrollTo(match);
    }

    // A double-click copies the chosen name into the name field, which in turn reruns
    // updateOkState through the field's listener.
    resultView.setOnMouseClicked(event -> {
                                     int count = event.getClickCount();
                                     if (count < 2) {
                                         return;
                                     }
                                     copySelectedToField();
                                 }
    );
    KeyHandler keyHandler = new KeyHandler(this);
    resultView.setOnKeyPressed(keyHandler);
    this.resultView = resultView;

    grid.add(resultView, 3, 1, 1, 4);

    contentBox.getChildren().add(grid);

    dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
    okButton = (Button) dialog.getDialogPane().lookupButton(ButtonType.OK);
    // With OK no longer the default button, pressing Enter in the form does not close the dialog
    // and apply the rename.
    okButton.setDefaultButton(false);
    // First check for the prefilled name; it must follow the okButton lookup because updateOkState
    // touches both okButton and cyclicLabel.
    updateOkState();

    // OK maps to true and any other button to null, so the Optional from showAndWait is present
    // only after OK, and showDialog returns true only then.
    dialog.setResultConverter(dialogButton -> {
                                  if (dialogButton == ButtonType.OK) {
                                      return true;
                                  }
                                  return null;
                              }
    );

    Optional showAndWait = dialog.showAndWait();
    boolean result = false;
    if (showAndWait.isPresent()) {
        applyRename();
        result = true;
    }

return result;
  }

  private void applyRename() {
    // Defaults to saving when the checkbox was hidden; when it is shown, its state becomes the
    // stored default for the next dialog.
    boolean saveToRenameList = true;
	if (saveCheckBox != null) {
        saveToRenameList = saveCheckBox.isSelected();
        Settings settings = Settings.getInstance();
        settings.setBoolean("saveToRenameList", saveToRenameList);
    }
    String newName = nameField.getText().trim();
    ObservableList selectedItems = listView.getSelectionModel().getSelectedItems();
    for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
      ChannelBaseItem uiItem = (ChannelBaseItem) iterator.next();

      ChannelItem dataItem = uiItem.getChannelDataItem();
      if (saveToRenameList) {

        String oldTitle;
        // Renaming-list rows supply their source title as the key, other rows their current title.
        if (uiItem instanceof RenamingListItem) {
            RenamingListItem renameUiItem = (RenamingListItem) uiItem;
            oldTitle = renameUiItem.getSource();
        } else {
            oldTitle = uiItem.getChannelDataItem().getTitle();
        }
        // An unchanged title skips the item entirely, including setTitle and refresh; this check
        // runs only when saving to the rename map.
        if (oldTitle.equals(newName)) {
            continue;
        }
        ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
        TreeMap renameMap = profile.getRenameMap();
        // put replaces any earlier target for the same old title, and the profile is saved after
        // each changed item.
        renameMap.put(oldTitle, newName);
        ViewRegistry.getProfileManager().saveProfile();
      }
      if (dataItem != null) {
        dataItem.setTitle(newName);
      }
      if (uiItem instanceof RenamingListItem) {
        RenamingListItem renameUiItem = (RenamingListItem) uiItem;
        renameUiItem.setTarget(newName);
      }

      uiItem.refreshStatus();

    }

  }

  private boolean shallHide() {
      ObservableList items = listView.getItems();
      // Only the first list item is inspected: the save option is hidden when the list holds
      // RenamingListItem rows, and an empty list shows it.
      return (items.size() > 0 && items.get(0) instanceof RenamingListItem);
  }

  final void updateOkState() {
    String strippedName = nameField.getText().trim();

      ProfileModel profile = ViewRegistry.getProfileManager().getProfile();
      TreeMap renameMap = profile.getRenameMap();
      // A name that is already a key of the rename map would itself be renamed again, so the
      // warning is shown and OK disabled; e.g. with a map of A to B, typing "A" blocks OK. The
      // name is trimmed first, matching what applyRename stores.
      boolean cyclicRenameDetected = renameMap.containsKey(strippedName);

    cyclicLabel.setVisible(cyclicRenameDetected);
    okButton.setDisable(cyclicRenameDetected);
  }

  private Node buildSelectedNamesField() {
    StringBuilder builder = new StringBuilder();
    // Joins the old titles of all selected rows with ", " into a read-only field, e.g. "One, Two".
    for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
      ChannelBaseItem uiItem = (ChannelBaseItem) iterator.next();
      if (builder.length() > 0) {
        builder.append(", ");
      }
          String oldTitle;
      if (uiItem instanceof RenamingListItem) {
        RenamingListItem renameUiItem = (RenamingListItem) uiItem;
        oldTitle = renameUiItem.getSource();
      } else {
          oldTitle = uiItem.getChannelDataItem().getTitle();
      }
      builder.append(oldTitle);
    }
	String string = builder.toString();
    TextField txt = new TextField(string);
    txt.setEditable(false);
    return txt;
  }

  private ArrayList getCandidateNames() {
    // Names are collected once and wrapped in ChannelLabelPane objects; later calls return the
    // same list, so selections in the result view refer to these same objects.
    if (cachedNames == null) {
      ArrayList result = new ArrayList();
      ArrayList<String> names = collectAllNames();

        for (String name : names) {
            ChannelLabelPane pane = new ChannelLabelPane(name);
            result.add(pane);
        }
        cachedNames = result;
    }
    return cachedNames;
  }

  private TextField buildNameField() {
    String oldTitle;
    // Throws if nothing is selected; the field starts with the first item's old title and notifies
    // RenameTextListener on every edit.
    ChannelBaseItem firstItem = (ChannelBaseItem) selectedItems.get(0);
    if (firstItem instanceof RenamingListItem) {
      RenamingListItem renameUiItem = (RenamingListItem) firstItem;
      oldTitle = renameUiItem.getSource();
    } else {
        oldTitle = firstItem.getChannelDataItem().getTitle();
    }
    TextField txt = new TextField(oldTitle);
    txt.setMinWidth(150);
    txt.textProperty().addListener(new RenameTextListener(this));
    return txt;
  }

  final void copySelectedToField() {
    ChannelLabelPane selectedTitle = (ChannelLabelPane) resultView.getSelectionModel().getSelectedItem();
    // Does nothing when the result list has no selection.
    if (selectedTitle != null) {
        nameField.setText(selectedTitle.getText());
    }
  }

  // Narrows the sorted candidates by ever longer prefixes of the first selected title.
  private ChannelLabelPane findBestMatch() {
    ArrayList candidates = getCandidateNames();
    int numCandidates = candidates.size();
    if (numCandidates <= 0) {
      return null;
    }
    // Each pass lengthens the prefix by one character and keeps only candidates still starting
    // with it. Example: title "Nature HD" with candidates Art, Music, Nature, News: prefix "n"
    // keeps Nature and News, "na" keeps Nature, and so on until "nature " matches nothing, so
    // Nature is returned.
    int charsToCompare = 1;

    ArrayList<ChannelLabelPane> currentMatches = candidates;
    ArrayList<ChannelLabelPane> nextMatches = new ArrayList<>();
    int cnt = 0;
    // Caps the loop at 100 passes, so at most the first 100 characters of the title are compared.
    int maxCnt = 100;
    ChannelBaseItem firstItem = (ChannelBaseItem) selectedItems.get(0);
    String oldTitle;
    if (firstItem instanceof RenamingListItem) {
      RenamingListItem renameUiItem = (RenamingListItem) firstItem;
      oldTitle = renameUiItem.getSource();
    } else {
        oldTitle = firstItem.getChannelDataItem().getTitle();
    }
    String oldTitleLowerCase = oldTitle.toLowerCase();
    ChannelLabelPane result = null;
    while (oldTitleLowerCase.length() >= charsToCompare) {

      String prefix = oldTitleLowerCase.substring(0, charsToCompare);
      nextMatches = new ArrayList<>();
      for (ChannelLabelPane candidate : currentMatches) {

        String candidateTitleLowerCase = candidate.getText().toLowerCase();
        boolean startsWith = candidateTitleLowerCase.startsWith(prefix);
        if (startsWith) {
          nextMatches.add(candidate);
          continue;
        }

        // matches are contiguous, so the first miss after a hit ends the run
        if (nextMatches.size() > 0) {
            break;
        }
      }

      int size = nextMatches.size();
      if (size <= 0) {
        // With no candidate for the longer prefix, the previous round's first entry is the best
        // match; if even the first character matches nothing, that is the first name overall.
        return currentMatches.get(0);
      }
      charsToCompare++;
      cnt++;
      currentMatches = nextMatches;
        if (cnt >= maxCnt) {
            return currentMatches.get(0);
        }
    }
    // The whole title was consumed while matches remained; the first of them is returned.
    result = currentMatches.get(0);
    return result;
  }

  private static ArrayList collectAllNames() {
    ArrayList result = new ArrayList();

    TreeMap tvgIcons = ViewRegistry.getSettingsCache().getTvgIcons();
    // The HashSet merges names that appear both as icon keys and as rename targets.
    HashSet<String> names = new HashSet<>(tvgIcons.keySet());

    TreeMap profileSpecificItems = ViewRegistry.getProfileManager().getProfile()
        .getRenameMap();
    names.addAll(profileSpecificItems.values());
    result.addAll(new ArrayList(names));

    // Case-insensitive sorting keeps names with a shared prefix next to each other, which the
    // early break in findBestMatch depends on.
    Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
    return result;
  }

}
