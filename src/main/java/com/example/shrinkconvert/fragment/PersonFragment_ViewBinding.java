/*
 * Binds the views of a PersonFragment layout to that fragment's fields, and later clears them. The
 * constructor looks up each id under the given source view with Utils.findRequiredViewAsType and
 * assigns the result to the matching field on the target. unbind drops the target and sets the
 * same fields back to null. The target is held only between construction and the first unbind, and
 * a second unbind throws IllegalStateException.
 */
package com.example.shrinkconvert.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.shrinkconvert.R;

/**
 * Each PersonFragment view field listed here must also be cleared in unbind, so both blocks have
 * to be kept in step.
 */
public class PersonFragment_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private PersonFragment target;

  /**
   * source must be the inflated root that contains every id below. If one lookup fails,
   * construction stops there, and the fields assigned before it keep their views.
   */
  public PersonFragment_ViewBinding(PersonFragment target, View source) {
    this.target = target;

    // The third argument names the field in the error raised when the id is missing or the view
    // has another type.
    target.persionname = Utils.findRequiredViewAsType(source, R.id.persionname, "field 'persionname'", TextView.class);
    target.expiration_time = Utils.findRequiredViewAsType(source, R.id.expiration_time, "field 'expiration_time'", TextView.class);
    target.remiand_times = Utils.findRequiredViewAsType(source, R.id.remiand_times, "field 'remiand_times'", TextView.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.listLayout, "field 'listLayout'", ConstraintLayout.class);
    target.rechargeLayout = Utils.findRequiredViewAsType(source, R.id.rechargeLayout, "field 'rechargeLayout'", ConstraintLayout.class);
    target.useragreement = Utils.findRequiredViewAsType(source, R.id.useragreement, "field 'useragreement'", TextView.class);
    target.privacypolicy = Utils.findRequiredViewAsType(source, R.id.privacypolicy, "field 'privacypolicy'", TextView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView.class);
    target.recharge = Utils.findRequiredViewAsType(source, R.id.recharge, "field 'recharge'", TextView.class);
    target.rechargeline = Utils.findRequiredViewAsType(source, R.id.rechargeline, "field 'rechargeline'", ConstraintLayout.class);
    target.Rechargetex0 = Utils.findRequiredViewAsType(source, R.id.Rechargetex0, "field 'Rechargetex0'", TextView.class);
    target.Rechargetex1 = Utils.findRequiredViewAsType(source, R.id.Rechargetex1, "field 'Rechargetex1'", TextView.class);
    target.Rechargetex2 = Utils.findRequiredViewAsType(source, R.id.Rechargetex2, "field 'Rechargetex2'", TextView.class);
    target.Rechargetex3 = Utils.findRequiredViewAsType(source, R.id.Rechargetex3, "field 'Rechargetex3'", TextView.class);
    target.Rechargetex4 = Utils.findRequiredViewAsType(source, R.id.Rechargetex4, "field 'Rechargetex4'", TextView.class);
    target.Rechargetex5 = Utils.findRequiredViewAsType(source, R.id.Rechargetex5, "field 'Rechargetex5'", TextView.class);
    target.cztips = Utils.findRequiredViewAsType(source, R.id.cztips, "field 'cztips'", TextView.class);
    // cz is bound as a LinearLayout, and czwx and czzfb as ImageViews, so the layout must use
    // those widget types for these ids.
    target.cz = Utils.findRequiredViewAsType(source, R.id.cz, "field 'cz'", LinearLayout.class);
    target.czwx = Utils.findRequiredViewAsType(source, R.id.czwx, "field 'czwx'", ImageView.class);
    target.czzfb = Utils.findRequiredViewAsType(source, R.id.czzfb, "field 'czzfb'", ImageView.class);
    target.Exit = Utils.findRequiredViewAsType(source, R.id.Exit, "field 'Exit'", Button.class);
    // The radio group and its six buttons are bound separately, so each RechargeRadio field can be
    // reached directly.
    target.rechargeRadioGroup = Utils.findRequiredViewAsType(source, R.id.rechargeRadioGroup, "field 'rechargeRadioGroup'", RadioGroup.class);
    target.RechargeRadio0 = Utils.findRequiredViewAsType(source, R.id.RechargeRadio0, "field 'RechargeRadio0'", RadioButton.class);
    target.RechargeRadio1 = Utils.findRequiredViewAsType(source, R.id.RechargeRadio1, "field 'RechargeRadio1'", RadioButton.class);
    target.RechargeRadio2 = Utils.findRequiredViewAsType(source, R.id.RechargeRadio2, "field 'RechargeRadio2'", RadioButton.class);
    target.RechargeRadio3 = Utils.findRequiredViewAsType(source, R.id.RechargeRadio3, "field 'RechargeRadio3'", RadioButton.class);
    target.RechargeRadio4 = Utils.findRequiredViewAsType(source, R.id.RechargeRadio4, "field 'RechargeRadio4'", RadioButton.class);
    target.RechargeRadio5 = Utils.findRequiredViewAsType(source, R.id.RechargeRadio5, "field 'RechargeRadio5'", RadioButton.class);
    target.applinklscroll = Utils.findRequiredViewAsType(source, R.id.applinklscroll, "field 'applinklscroll'", ScrollView.class);
    target.applinklist = Utils.findRequiredViewAsType(source, R.id.applinklist, "field 'applinklist'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the fields can still be cleared after this.target
    // is nulled.
    PersonFragment target = this.target;
    // A cleared binding has no target left, so a repeated unbind fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // this.target is cleared before the fields, so the object is already marked as unbound while
    // the fields are being reset.
    this.target = null;

    // Nulling every view field stops the fragment from keeping its views reachable after
    // unbinding. A field left out here would keep its view.
    target.persionname = null;
    target.expiration_time = null;
    target.remiand_times = null;
    target.listLayout = null;
    target.rechargeLayout = null;
    target.useragreement = null;
    target.privacypolicy = null;
    target.help = null;
    target.recharge = null;
    target.rechargeline = null;
    target.Rechargetex0 = null;
    target.Rechargetex1 = null;
    target.Rechargetex2 = null;
    target.Rechargetex3 = null;
    target.Rechargetex4 = null;
    target.Rechargetex5 = null;
    target.cztips = null;
    target.cz = null;
    target.czwx = null;
    target.czzfb = null;
    target.Exit = null;
    target.rechargeRadioGroup = null;
    target.RechargeRadio0 = null;
    target.RechargeRadio1 = null;
    target.RechargeRadio2 = null;
    target.RechargeRadio3 = null;
    target.RechargeRadio4 = null;
    target.RechargeRadio5 = null;
    target.applinklscroll = null;
    target.applinklist = null;
  }
}
