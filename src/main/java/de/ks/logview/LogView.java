/*
 * A ListView that shows entries from a LogModel's buffer. A timeline moves queued entries into an
 * observable list on every frame, trims it to the newest 10,000 and, when autoScroll is on,
 * scrolls to the end if the size changed. The timeline pauses while the view has no parent or
 * paused is set, and plays otherwise. Items are a FilteredList over the entries, rebuilt whenever
 * the minimum filter level changes.
 */
package de.ks.logview;

import java.text.SimpleDateFormat;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.css.PseudoClass;
import javafx.scene.control.ListView;
import javafx.util.Duration;

public final class LogView extends ListView {

	static final PseudoClass debugClass = PseudoClass.getPseudoClass("debug");
	static final PseudoClass infoClass = PseudoClass.getPseudoClass("info");
	static final PseudoClass warnClass = PseudoClass.getPseudoClass("warn");
	static final PseudoClass errorClass = PseudoClass.getPseudoClass("error");
	
	static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
	
	final BooleanProperty showTimestamp = new SimpleBooleanProperty(false);
	
	private final ObjectProperty filterLevel = new SimpleObjectProperty(null);

	private final BooleanProperty autoScroll = new SimpleBooleanProperty(true);
	private final BooleanProperty paused = new SimpleBooleanProperty(false);
	private final DoubleProperty frameRate = new SimpleDoubleProperty(60.0d);
	private final ObservableList entries = FXCollections.observableArrayList();
	private int lastSize = 0;
	
	public LogView(LogModel logger) {
		getStyleClass().add("log-view");

		// The key frame lasts one second at rate 1; with rate bound to frameRate (60) it fires
		// about every 1/60 s.
		Timeline timeline = new Timeline(new KeyFrame(Duration.seconds(1), event -> {
			logger.getBuffer().drainTo(entries);
			
			final int maxEntries = 10000;
			if(entries.size()> maxEntries) {
				// E.g. 10,250 entries: removes indices 0 to 249, keeping the newest 10,000.
				entries.remove(0, entries.size() - maxEntries);
				// new entries came in although the size stays at the maximum
				lastSize = -1;
			}
			
			int size;
			// Scroll only when the size differs from the last scroll, so a steady list does not
			// re-scroll every frame.
			if(autoScroll.get() && (size = entries.size()) != lastSize) {
				scrollTo(size-1);
				lastSize = size;
			}
		}));
		timeline.setCycleCount(Timeline.INDEFINITE);
		timeline.rateProperty().bind(frameRate); 
		paused.addListener((observable, oldValue, newValue) -> {
			if(newValue && timeline.getStatus() == Animation.Status.RUNNING)
				timeline.pause();
			// Resuming requires a parent, so unpausing a detached view leaves it stopped until it
			// is attached.
			if(!newValue && timeline.getStatus() == Animation.Status.PAUSED && getParent()!=null)
				timeline.play();
		});
		
		parentProperty().addListener((observable, oldParent, newParent) -> {
			if(newParent == null) {
				timeline.pause();
			} else {
				if(!paused.get())
					timeline.play();
			}
		});

		filterLevel.addListener((observable, oldValue, newValue) -> {
			// Wrap it and activate an appropriate filtering
			setItems(new FilteredList(entries, s -> ((LogEntry) s).getLevel().ordinal() >= ((LogLevel) filterLevel.get()).ordinal()));
		});
		filterLevel.set(LogLevel.DEBUG);
		setCellFactory(view -> new LogEntryCell(this));
	}
}
