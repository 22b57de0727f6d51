#!/usr/bin/env bash
# Builds the resource table that Robolectric reads (target/resources.ap_) from src/main/res,
# pinned to the committed R.java's numbers. Called by Maven in generate-resources.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 tools/pin_resources.py
mkdir -p target
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
