/*
 * Builds the untitled settings dialog for one exercise type within a learning mode. Two static
 * tables, filled in declaration order, map each mode to a layout per exercise and to the set of
 * exercises that have one, and supports() answers from that set. DialogBuilder inflates the layout
 * and picks a GameSettingsPage controller by exercise type. It wires the two buttons and sizes the
 * root to a share of the screen width. Either button hands its Choice to the controller's apply()
 * and then dismisses the dialog.
 */
package app.dialog.gamesettings;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import app.filter.Item;
import app.flash.interlan.R;
import app.learning.config.LearningMode;
import app.util.CommonUtils;
import app.util.Localizer;
import com.syladex.fc.game.learn.sort.GameVisualizationSettings;
import com.syladex.fc.statistic.model.ExerciseType;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DialogFactory {
    // Settings dialog layout for each exercise, per learning mode
    private static final Map<LearningMode, Map<ExerciseType, Integer>> layoutsByMode = new EnumMap<>(LearningMode.class);

    static {
        // GAME, SIMPLE_FLASHCARDS and REPEAT share this one map instance, so a change to it
        // reaches all three modes.
        Map<ExerciseType, Integer> map = new EnumMap<>(ExerciseType.class);
        map.put(ExerciseType.LEARN_IT, R.layout.dialog_review_it_game_settings);
        map.put(ExerciseType.PAIR_IT, R.layout.dialog_pair_it_game_settings);
        map.put(ExerciseType.TYPE_IT, R.layout.dialog_type_it_game_settings);
        map.put(ExerciseType.CHECK_IT, R.layout.dialog_recall_it_game_settings);
        map.put(ExerciseType.SELECT_IT, R.layout.dialog_guess_it_game_settings);

        layoutsByMode.put(LearningMode.GAME, map);
        layoutsByMode.put(LearningMode.SIMPLE_FLASHCARDS, map);
        layoutsByMode.put(LearningMode.REPEAT, map);

        // PLAYER gets its own map with only LEARN_IT, so supports(PLAYER, PAIR_IT) is false.
        Map<ExerciseType, Integer> map2 = new EnumMap<>(ExerciseType.class);
        map2.put(ExerciseType.LEARN_IT, R.layout.dialog_review_it_game_settings);
        layoutsByMode.put(LearningMode.PLAYER, map2);
    }

    /**
     * A mode missing from the tables gives false rather than an exception, because the null set is
     * checked before contains().
     */
    public static boolean supports(LearningMode gameType, ExerciseType type) {
        Set<ExerciseType> exerciseTypes = modesByType.get(gameType);
        return exerciseTypes != null && exerciseTypes.contains(type);
    }

    /**
     * The OK button passes the first constant and the negative button passes NO; both reach the
     * controller's apply().
     */
    public enum Choice {باشه, NO}

    // Exercises that have a settings dialog, per learning mode
    private static final Map<LearningMode, Set<ExerciseType>> modesByType = new EnumMap<>(LearningMode.class);


    static {
        // Java runs static initializers in textual order, so this loop sees layoutsByMode filled
        // and modesByType already created. Each mode gets its own HashSet even where modes share a
        // layout map: GAME ends with five exercises and PLAYER with just LEARN_IT.
        for (LearningMode gameType : layoutsByMode.keySet()) {
            if (!modesByType.containsKey(gameType))
                modesByType.put(gameType, new HashSet<>());

            for (ExerciseType type : layoutsByMode.get(gameType).keySet())
                modesByType.get(gameType).add(type);
        }
    }

    /**
     * setListener() must come before create() or show(), because create() hands the listener to
     * the controller when it builds it.
     */
    public static class DialogBuilder {
        private ResultCallback listener;
        private GameSettingsPage controller;
        private Dialog dialog;
        private final LearningMode gameType;
        private final ExerciseType mode;
        private final GameVisualizationSettings session;
        private final Localizer settings;
        private final Item resources;
        Button positiveButton;
        Button negativeButton;

        private final Activity activity;

        /**
         * The 0.8 default is always replaced in the constructor by the float read for
         * R.dimen.popupInfoDialogSize.
         */
        private Float widthRatio = 0.8F;

        public DialogBuilder(Activity activity, GameVisualizationSettings session, Localizer settings, ExerciseType mode, LearningMode gameType, Item resources) {
            this.activity = activity;
            this.mode = mode;
            this.gameType = gameType;
            this.session = session;
            this.settings = settings;
            this.widthRatio = CommonUtils.instance.getTypedValue(activity, R.dimen.popupInfoDialogSize).getFloat();
            this.resources = resources;
        }

        /**
         * Any type without its own case falls to LearnOptionsDialog, as TYPE_IT does. The
         * controller takes this.dialog, so this is only called from create() after the dialog
         * exists.
         */
        private GameSettingsPage createController(ExerciseType type) {
            GameSettingsPage result = null;
            switch (type) {
                case LEARN_IT:
                    result = new PauseSettingsController(this.dialog, this.session, this.gameType, this.listener);
                    break;
                case PAIR_IT:
                    result = new PairItSettingsPage(this.dialog, this.session, this.gameType, this.listener);
                    break;
                case TYPE_IT:
                    result = new LearnOptionsDialog(this.dialog, this.resources, this.session, this.gameType, this.listener);
                    break;
                case SELECT_IT:
                    result = new SelectItSettingsPage(this.dialog, this.session, this.gameType, this.listener);
                    break;
                case CHECK_IT:
                    result = new RepeatCountController(this.dialog, this.session, this.gameType, this.listener);
                    break;
                default:
                    result = new LearnOptionsDialog(this.dialog, this.resources, this.session, this.gameType, this.listener);
            }
            return result;
        }

        /**
         * Both buttons end here: the controller gets the choice first, then the dialog closes.
         */
        private void finishWith(Choice choice) {
            controller.apply(choice);
            dialog.dismiss();
        }

        private void onNoClick(View v) {
            finishWith(Choice.NO);
        }

        private void onOkClick(View v) {
            finishWith(Choice.باشه);
        }

        /**
         * Returns null without an activity. Otherwise it expects a mode and exercise for which
         * supports() is true, because the layout id is unboxed straight from layoutsByMode.
         */
        public Dialog create() {
            if (activity == null) return null;
            this.dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside touches do not close the dialog, so it ends only through
            // the two buttons and finishWith().
            dialog.setCancelable(false);


            dialog.setContentView(layoutsByMode.get(gameType).get(mode));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            controller = createController(mode);

            // Every mapped layout must contain both ids, since the listeners are set on these
            // views directly.
            positiveButton = (Button) dialog.findViewById(R.id.btPositive);
            negativeButton = (Button) dialog.findViewById(R.id.btNegative);

            this.negativeButton.setOnClickListener(new NegativeButtonListener(this));
            this.positiveButton.setOnClickListener(new PositiveButtonListener(this));

            controller.create();
            controller.load();
            CommonUtils.instance.setKeyboardHidden(dialog.getWindow());

            LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.toast_layout_root);
            ViewGroup.LayoutParams params = layout.getLayoutParams();

            // The root width is the screen width times widthRatio, truncated; for example, 1080 px
            // at 0.8 gives 864.
            params.width = (int) (CommonUtils.instance.getScreenWidth(activity) * widthRatio);
            layout.setLayoutParams(params);
            return dialog;
        }

        public DialogBuilder setListener(ResultCallback listener) {
            this.listener = listener;
            return this;
        }

        public Dialog show() {
            Dialog result = this.create();
            result.show();
            return result;
        }

        /**
         * Public entry used by NegativeButtonListener; onOkButtonClick below serves
         * PositiveButtonListener the same way.
         */
        public void onNoButtonClick(View v) {
            DialogBuilder.this.onNoClick(v);
        }

        public void onOkButtonClick(View v) {
            DialogBuilder.this.onOkClick(v);
        }
    }

    /**
     * Carries a Choice together with a GameVisualizationSettings for delivery through
     * ResultCallback.
     */
    public static class Result {

        public Choice choice;
        public GameVisualizationSettings session;
    }

    public interface ResultCallback {
        void onResult(Result result);
    }
}
