package de.ks.editM3U.task.ui;

import de.ks.logview.LogModel;
import de.ks.logview.LogView;
import de.ks.editM3U.tasks.TaskRunner;
import de.ks.editM3U.task.MessageType;
import de.ks.editM3U.task.Task;
import de.ks.editM3U.task.TaskListener;
import de.ks.editM3U.settings.CommonUtils;
import de.ks.editM3U.settings.locale.Translations;
import de.ks.editM3U.ui.main.Side;
import de.ks.editM3U.ui.main.ViewRegistry;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.tinylog.Logger;

/**
 * The modal task dialog showing the log messages, the progress
 * and buttons to close the dialog
 */
public final class TaskDialog implements TaskListener {

    // -----------------------------------------------------------------------------
    // Instance variables

    /**
     * The box containing all the contents
     */
    private VBox contentBox;

    /**
     * The tasks to execute
     */
    private ArrayList<Task> tasks;

    /**
     * The dialog window
     */
    private Dialog dialog;

    /**
     * The cancel button
     */
    private Button cancelButton;

    /**
     * The close button
     */
    private Button closeButton;

    /**
     * The progress indicator
     */
    private ProgressBar totalProgress;

    /**
     * The progress indicator
     */
    private ProgressIndicator progressIndicator;

    /**
     * The view showing all the messages
     */
    private LogModel logModel;

    /**
     * indicating whether the work is finished
     */
    private boolean finished = false;

    /**
     * The task that performs the work
     */
    private TaskRunner worker;

    /**
     * The progress indicator for the current progress
     */
    private ProgressBar fileProgressBar;

    /**
     * the progress at which the current running task starts
     */
    private double progressBase = 0;

    /**
     * the share of the whole progress that one task takes
     */
    private double progressStep = 0;

    // -----------------------------------------------------------------------------
    // Constructor

    /**
     * Constructor
     * @param tasks the tasks to execute
     */
    public TaskDialog(ArrayList<Task> tasks) {
        // The list is kept as given and only executed once show() is called.
        super();
        this.tasks = tasks;
    }

    // -----------------------------------------------------------------------------
    // Call Back functions

    @Override
    public final void onFinished() {
        // Posted with runLater so the UI changes happen on the FX thread whichever thread calls
        // this. Setting finished lets the window's close request through.
        Platform.runLater(() -> {
            // just enable the close button to close the dialog
            closeButton.setDisable(false);
            cancelButton.setDisable(true);
            finished = true;

            // The empty message puts a blank line before the completion text.
            onMessage("", MessageType.INFO);
            String mesText = Translations.getInstance().getText("executionDoneTxt");
            onMessage(mesText, MessageType.INFO);
            ViewRegistry.getPane(Side.RIGHT).refresh();
            ViewRegistry.getPane(Side.LEFT).refresh();
            fileProgressBar.setVisible(false);
        });
    }

    @Override
    public final void onMessage(final String msg, MessageType type) {
        // INFO falls through to default, so every type except ERROR is logged as info.
        switch (type) {
            case ERROR:
                logModel.error(msg);
                Logger.error(msg);
                break;
            case INFO:

            default:
                logModel.info(msg);
                Logger.info(msg);
                break;
        }
    }

    @Override
    public final void setProgress(double progress) {
        // The same value drives both the bar and the indicator. JavaFX expects 0 to 1 for a
        // determinate display.
        Platform.runLater(() -> {
            totalProgress.setProgress(progress);
            progressIndicator.setProgress(progress);
        });
    }

    /**
     * Base and step are only stored here for the runner. For example, with four tasks the step is
     * 0.25 and the third task starts at base 0.5.
     */
    @Override
    public final double getProgressStep() {
        return progressStep;
    }

    @Override
    public final void setProgressStep(double progressStep) {
        this.progressStep = progressStep;
    }

    @Override
    public final double getProgressBase() {
        return progressBase;
    }

    @Override
    public final void setProgressBase(double progressBase) {
        this.progressBase = progressBase;
    }

    /**
     * Shows the dialog
     */
    public final void show() {
        // prepare dialog
        dialog = new Dialog();

        Window window = ViewRegistry.getMainWindow();
        dialog.initOwner(window);
        dialog.setResizable(true);
        String txt = Translations.getInstance().getText("txtTask");
        dialog.setTitle(txt);

        contentBox = new VBox();
        dialog.getDialogPane().setContent(contentBox);

        // prepare progress box
        VBox mainBox = new VBox(5);

        HBox progressRow = new HBox(5);
        VBox progressBox = new VBox(5);
        // Created without a value, so it shows as indeterminate until it is hidden on finish or
        // cancel.
        fileProgressBar = new ProgressBar();
        fileProgressBar.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(fileProgressBar, Priority.ALWAYS);

        totalProgress = new ProgressBar(0);
        totalProgress.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(totalProgress, Priority.ALWAYS);
        progressBox.getChildren().addAll(fileProgressBar, totalProgress);
        VBox indicatorBox = new VBox(5);
        progressIndicator = new ProgressIndicator(0);
        indicatorBox.getChildren().addAll(progressIndicator);
        HBox.setHgrow(progressBox, Priority.ALWAYS);
        progressRow.getChildren().addAll(progressBox, indicatorBox);

        mainBox.getChildren().addAll(progressRow);

        // prepare log box
        logModel = new LogModel(null);
        LogView logPane = new LogView(logModel);
        logPane.setPrefWidth(400);

        mainBox.getChildren().addAll(logPane);
        contentBox.getChildren().add(mainBox);

        // add buttons on the bottom of the dialog

        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.CLOSE, ButtonType.CANCEL);

        closeButton = (Button) dialog.getDialogPane().lookupButton(ButtonType.CLOSE);
        // Close stays disabled until the work finishes or is cancelled.
        closeButton.setDisable(true);

        cancelButton = (Button) dialog.getDialogPane().lookupButton(ButtonType.CANCEL);
        // Consuming the action keeps the dialog open after cancelling, so the cancel message can
        // be read and the dialog closed with Close.
        cancelButton.addEventFilter(ActionEvent.ACTION, event -> {
            worker.cancel();
            event.consume();
            closeButton.setDisable(false);
            finished = true;

            String msg = Translations.getInstance().getText("canceledTxt");
            onMessage(msg, MessageType.ERROR);
            fileProgressBar.setVisible(false);
        });

        // Closing from the window frame is blocked until finished is set.
        Stage stage = (Stage) dialog.getDialogPane().getScene().getWindow();
        stage.setOnCloseRequest(event -> {
            // only close window if finished
            if(!finished)
                event.consume();
        });

        // The listener is set before execute so no callback is missed. The work starts before
        // showAndWait, because that call blocks until the dialog closes.
        worker = new TaskRunner();
        worker.setListener(this);
        worker.execute(tasks);

        try {
            // finally show dialog with wait
            dialog.showAndWait();
        } catch (Exception e) {
            // Treated as finished so the dialog can still be closed.
            String msg = CommonUtils.messageOf(e);
            System.out.println(msg);
            onFinished();
            e.printStackTrace();
        }
    }
}
