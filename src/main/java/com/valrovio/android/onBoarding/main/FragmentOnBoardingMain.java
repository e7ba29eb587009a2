/*
 * One onboarding page whose title, two subtitles, button label and two images are chosen by an
 * OnBoardingType. getInstance stores the type in the fragment arguments, which Android keeps when
 * it re-creates the fragment. Once onCreateView has produced the layout, onActivityCreated reads
 * the type back, looks up the views and fills them in through a switch. Clicks on the button and
 * the skip text go to the host activity, which has to implement View.OnClickListener.
 */
package com.valrovio.android.onBoarding.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovio.android.R;
import com.valrovio.android.bases.BaseFragment;
import com.valrovio.android.onBoarding.OnBoardingType;

public class FragmentOnBoardingMain extends BaseFragment {

    Button btOnBoarding;
    TextView txOnBoardingTitle, txOnBoardingSubTitle1, txOnBoardingSubTitle2, tx_skeep;
    ImageView imgOnBoarding;
    ImageView imgBackground;

    /**
     * Arguments key for the page type; getInstance must write under this same key for
     * onActivityCreated to read it back.
     */
    private static final String POSITION = "POSITION";

    /**
     * The page shown here; it is read from the arguments in onActivityCreated and stays null until
     * then.
     */
    OnBoardingType type;

    /**
     * Creates the page for the given type. Passing the type through arguments instead of a
     * constructor lets the system rebuild the fragment with its default constructor and still know
     * which page it is.
     */
    public static FragmentOnBoardingMain getInstance(OnBoardingType type) {
        FragmentOnBoardingMain fragment = new FragmentOnBoardingMain();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(POSITION, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_onboarding_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has returned the inflated layout; before
        // that there is no view to search.
        txOnBoardingTitle = findViewById(R.id.tx_on_boarding_title);
        txOnBoardingSubTitle1 = findViewById(R.id.tx_on_boarding_subtitle1);
        txOnBoardingSubTitle2 = findViewById(R.id.tx_on_boarding_subtitle2);
        btOnBoarding = findViewById(R.id.bt_on_boarding);
        tx_skeep = findViewById(R.id.tx_skeep);
        imgOnBoarding = findViewById(R.id.img_main_on_boarding);
        imgBackground = findViewById(R.id.img_back_on_boarding);
        // The host activity moves through the pages.
        btOnBoarding.setOnClickListener((View.OnClickListener) getActivity());
        // Both the button and the skip text report to that same onClick, which receives the
        // clicked view as its argument. A host activity that does not implement
        // View.OnClickListener makes these casts throw ClassCastException.
        tx_skeep.setOnClickListener((View.OnClickListener) getActivity());
        // This needs the arguments written by getInstance. Without them getArguments returns null
        // and this line throws, and a missing type makes the switch below throw
        // NullPointerException.
        type = (OnBoardingType) getArguments().getSerializable(POSITION);
        // NEWS, MAIN and APPDESC match no case, so for them every view keeps what the layout file
        // gives it.
        switch (type) {
            case OBMAIN1:
                txOnBoardingTitle.setText("¡Bienvenido al nuevo Urban360!");
                txOnBoardingSubTitle1.setText("Ahora con una nueva tarjeta de lealtad inteligente para que ganes premios por ir a tus tiendas favoritas.");
                // Cleared explicitly so the first page shows only one subtitle.
                txOnBoardingSubTitle2.setText("");
                btOnBoarding.setText("¿Qué hay de Nuevo?");
                imgOnBoarding.setBackgroundResource(R.drawable.logo_urban_large);
                imgBackground.setBackgroundResource(R.drawable.splash_background);
                break;
            case OBMAIN2:
                txOnBoardingTitle.setText("Tu Tarjeta Urban360");
                txOnBoardingSubTitle1.setText("Todas las tarjetas de lealtad de tus marcas favoritas en un solo lugar.");
                txOnBoardingSubTitle2.setText("Crea tu cuenta en menos de 2 minutos y comienza a acumular sellos y premios.");
                btOnBoarding.setText("¿Y las Noticias?");
                imgOnBoarding.setBackgroundResource(R.drawable.onboardingeneral);
                imgBackground.setBackgroundResource(R.drawable.splash_background);
                break;
            case OBMAIN3:
                txOnBoardingTitle.setText("Las Mejores Noticias");
                txOnBoardingSubTitle1.setText("Entérate de las noticias más importantes de México y el mundo.");
                txOnBoardingSubTitle2.setText("Las noticias se encuentran en el mismo lugar que antes.");
                btOnBoarding.setText("Entra a Urban360");
                // Unlike the other pages this one sets no foreground image, so imgOnBoarding shows
                // whatever the layout defines.
                imgBackground.setBackgroundResource(R.drawable.splash_background);
                break;
            // The OBDESC pages share the onboarding_back background, while the OBMAIN pages use
            // splash_background.
            case OBDESC1:
                txOnBoardingTitle.setText("¿Cómo funciona tu Tarjeta Urban360?");
                txOnBoardingSubTitle1.setText("Acércate a la caja de una tienda participante con tu Bluetooth prendido o pídele el código al cajero y escanéalo con tu cámara.");
                txOnBoardingSubTitle2.setText("Tu tarjeta se transformará para mostrarte los sellos y puntos que tienes.");
                btOnBoarding.setText("Siguiente");
                imgOnBoarding.setBackgroundResource(R.drawable.onboardingeneral);
                imgBackground.setBackgroundResource(R.drawable.onboarding_back);
                break;
            case OBDESC2:
                txOnBoardingTitle.setText("¡Acumula sellos y canjéalos por premios!");
                txOnBoardingSubTitle1.setText("Decide si quieres sellar tu tarjeta o canjear tu premio.");
                txOnBoardingSubTitle2.setText("El botón de “Canjear” se activará cuando completes tu tarjeta para que puedas obtener tu premio.");
                btOnBoarding.setText("Siguiente");
                imgOnBoarding.setBackgroundResource(R.drawable.onboarding_desc2);
                imgBackground.setBackgroundResource(R.drawable.onboarding_back);
                break;
            case OBDESC3:
                txOnBoardingTitle.setText("Acerca tu celular al sello digital.");
                txOnBoardingSubTitle1.setText("Cuando aparezca la pantalla de validación, toca el sello digital que te muestre el cajero con tu celular.");
                txOnBoardingSubTitle2.setText("También puedes escanear el código de la tienda con tu cámara.");
                btOnBoarding.setText("Siguiente");
                imgOnBoarding.setBackgroundResource(R.drawable.onboarding_desc3);
                imgBackground.setBackgroundResource(R.drawable.onboarding_back);
                break;
            case OBDESC4:
                txOnBoardingTitle.setText("¡Recibe tu sello o premio!");
                txOnBoardingSubTitle1.setText("¡Listo! Obtendrás tu nuevo sello o un código para que te den tu premio.");
                txOnBoardingSubTitle2.setText("Recuerda que también puedes encontrar tus trajetas en el perfil de cada marca.");
                // The last OBDESC page labels the button as finishing, while the earlier ones
                // label it as next.
                btOnBoarding.setText("Terminar");
                imgOnBoarding.setBackgroundResource(R.drawable.onboarding_desc4);
                imgBackground.setBackgroundResource(R.drawable.onboarding_back);
                break;

        }


    }
}
