#!/bin/sh
# Makes the app's resources with Debian's aapt2; Maven runs it from the project's root in generate-sources,
# after copying the AARs to target/aars. Their classes go to target/classes, their resources and the app's
# are linked with the manifest and the assets into target/app.apk, their R classes are written to
# target/generated-sources/aapt (the app's own R.java is committed), and Robolectric is pointed at the apk.
set -e
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/aar $T/res $T/generated-sources/aapt
mkdir -p $T/aar $T/res/aars $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools
packages=
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/classes; fi
    done
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res/aars/$name.zip"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
aapt2 compile --dir src/main/res -o $T/res/app.zip
aapt2 link -o $T/app.apk -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
    --auto-add-overlay --non-final-ids -A src/main/assets \
    --java $T/generated-sources/aapt --extra-packages "${packages#:}" \
    $T/res/aars/*.zip -R $T/res/app.zip
rm $T/generated-sources/aapt/com/garrovia/dev/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_resource_apk=$PWD/$T/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.garrovia.dev
PROPERTIES
