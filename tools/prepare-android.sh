#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, puts their classes on
# the class path (build dir's classes/), and makes R for every R package with Debian's aapt, together
# with the resource package that Robolectric loads.
# Usage: tools/prepare-android.sh <build dir>
set -euo pipefail
cd "$(dirname "$0")/.."
B=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The R packages that the app's code imports.
APP_PACKAGES="org.velreren.android.video.ui.account com.iqiyi.psdk.styles com.cloud.game.app.yungame com.iqiyi.commoncashier
com.iqiyi.psdk.res org.velreren.widget com.velreren.financesdk.forpay com.velreren.share
org.velreren.webview com.iqiyi.psdk.resource com.iqiyi.psdk.resources com.iqiyi.finance.bankcardscan
com.iqiyi.cloudgame org.velreren.video.qyskin org.velreren.basecore.qyactivity com.iqiyi.video.qyplayersdk
com.iqiyi.resource com.iqiyi.payment org.velreren.widget.toast org.velreren.video.router
org.velreren.basecore.widget.loadingview com.privilin.hmcp com.iqiyi.psdk.passport com.iqiyi.psdk.baseui com.iqiyi.android.qigsaw.core
com.iqiyi.basepay com.iqiyi.res com.iqiyi.webview com.iqiyi.finance.commonforpay"

# Resource ids are constants that javac inlines: when the resources change, drop the compiled classes so
# that everything is compiled again against the new R.
stamp=$( (find src/main/res src/main/assets src/main/AndroidManifest.xml "$B/aars" -type f 2>/dev/null | sort | xargs cat) | sha1sum)
if [ "$(cat "$B/resources.sha" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$B/classes" "$B/test-classes" "$B/maven-status"
fi
rm -rf "$B/aar" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/generated-sources/kotlin"
res_args=()
packages=""
for a in "$B"/aars/*.aar; do
  [ -e "$a" ] || continue
  d="$B/aar/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$B/classes" -x 'META-INF/*'; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt (v1) reads neither <id name=".."/> nor android:lStar (absent from its framework),
    # nor a format on an android: attr inside a styleable (constraintlayout 2.x).
    find "$d/res" -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
      -e 's#android:lStar#android_lStar#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"\s*/>#<attr name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
packages="${packages#:}:$(echo $APP_PACKAGES | tr ' ' ':')"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$B/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" --extra-packages "$packages" \
  -F "$B/resources.ap_"
echo "$stamp" > "$B/resources.sha"
